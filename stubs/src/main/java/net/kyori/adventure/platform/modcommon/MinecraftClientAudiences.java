// Stand-in for Adventure's game-client platform: an audience whose messages appear in the stand-in chat.
package net.kyori.adventure.platform.modcommon;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class MinecraftClientAudiences {
    private static final MinecraftClientAudiences INSTANCE = new MinecraftClientAudiences();

    private final Audience audience = new Audience() {
        @Override
        public void sendMessage(Component message) {
            class_310 client = class_310.method_1551();
            // Only the plain text is sent and any styling is dropped, unlike Adventure's platform.
            client.field_1705.method_1743().method_1812(class_2561.method_43470(PlainTextComponentSerializer.plainText().serialize(message)));
        }
    };

    private MinecraftClientAudiences() {
    }

    public static MinecraftClientAudiences of() {
        return INSTANCE;
    }

    /** The audience of the client's own player. */
    public Audience audience() {
        return this.audience;
    }
}
