// Stand-in for the game's signed chat message (yarn: SignedMessage): sender id, text and signature.
package net.minecraft;

import java.util.UUID;

public record class_7471(UUID sender, String content, class_7469 signature) {
    /** getContent. */
    public class_2561 method_46291() {
        // Always literal here; the game's prefers any unsigned content.
        return class_2561.method_43470(this.content);
    }
}
