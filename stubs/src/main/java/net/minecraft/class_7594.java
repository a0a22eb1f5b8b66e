// Stand-in for the game's message handler (yarn: MessageHandler): server chat and game messages into the chat HUD.
package net.minecraft;

import java.time.Instant;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_7594 {
    private final class_310 client;

    public class_7594(class_310 client) {
        this.client = client;
    }

    /** onChatMessage: a player's signed chat message. */
    public void method_44942(class_7471 message, GameProfile sender, class_2556.class_7602 params) {
        // Nothing is hidden or delayed here; the game may block senders or queue messages.
        class_2561 decorated = params.method_44837(message.method_46291());
        method_44943(params, message, decorated, sender, false, Instant.now());
    }

    /** processChatMessageInternal: puts the decorated line into the chat. */
    private boolean method_44943(class_2556.class_7602 params, class_7471 message, class_2561 decorated, GameProfile sender, boolean onlyShowSecureChat, Instant receptionTimestamp) {
        class_7591 indicator = method_44738(sender.id()) ? null : new class_7591(0, null);
        this.client.field_1705.method_1743().method_44811(decorated, message.signature(), indicator);
        return true;
    }

    /** onGameMessage: a system message into the chat, or onto the action bar. */
    public void method_44736(class_2561 message, boolean overlay) {
        if (overlay) {
            this.client.field_1705.method_1758(message, false);
        } else {
            this.client.field_1705.method_1743().method_1812(message);
        }
    }

    /** isSenderLocalPlayer. */
    private boolean method_44738(UUID sender) {
        return this.client.field_1724 != null && sender.equals(this.client.field_1724.method_7334().id());
    }
}
