// Stand-in for the game's text component (yarn: Text): a string or translation key, a style and siblings.
package net.minecraft;

import java.util.List;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    /** literal(String). */
    static class_5250 method_43470(String string) {
        return new class_5250(string, null);
    }

    /** translatable(key), shown through the language table. */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    /** empty(). */
    static class_5250 method_43473() {
        return new class_5250("", null);
    }

    /** of(String). */
    static class_2561 method_30163(String string) {
        return method_43470(string == null ? "" : string);
    }

    /** getStyle. */
    class_2583 method_10866();

    /** getSiblings. */
    List<class_2561> method_10855();

    /** copy: a mutable text with the same content, style and siblings. */
    class_5250 method_27661();

    /** The plain text of this component and all its siblings. */
    @Override
    String getString();
}
