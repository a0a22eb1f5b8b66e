// Stand-in for the game's chat HUD (yarn: ChatHud): messages added to it are printed as [chat] lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.host.Host;

public class class_338 {
    private final List<class_2561> messages = new ArrayList<>();

    /** addMessage(Text). */
    public void method_1812(class_2561 message) {
        method_44811(message, null, null);
    }

    /** addMessage(Text, signature, indicator). */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // Kept without limit here; the game's chat keeps only 100 messages.
        this.messages.add(message);
        for (String line : Host.plain(message.getString()).split("\n", -1)) {
            Host.out("[chat] " + line);
        }
    }

    /** The messages shown so far, oldest first. */
    public List<class_2561> messages() {
        return this.messages;
    }
}
