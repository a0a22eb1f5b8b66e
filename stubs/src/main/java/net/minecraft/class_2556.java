// Stand-in for the game's message type (yarn: MessageType); Parameters say how a chat line is decorated.
package net.minecraft;

public final class class_2556 {
    private class_2556() {
    }

    /** Parameters: the sender's name as shown. */
    public record class_7602(class_2561 comp_920) {
        /** applyChatDecoration: "<name> message". */
        public class_2561 method_44837(class_2561 content) {
            return class_2561.method_43470("<").method_10852(this.comp_920).method_10852(class_2561.method_43470("> ")).method_10852(content);
        }
    }
}
