// Stand-in for the game's I18n: translation keys resolved through the (English) language table.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1074 {
    private static final Map<String, String> LANGUAGE = new HashMap<>(Map.of(
            "options.gamma", "Brightness",
            "key.attack", "Attack/Destroy",
            "key.categories.misc", "Miscellaneous"));

    private class_1074() {
    }

    /** translate(key, args): the text of a key, or the key itself when the table has none. */
    public static String method_4662(String key, Object... args) {
        String text = LANGUAGE.getOrDefault(key, key);
        // A bad format throws here, where the game returns a format-error text.
        return args.length == 0 ? text : String.format(text, args);
    }
}
