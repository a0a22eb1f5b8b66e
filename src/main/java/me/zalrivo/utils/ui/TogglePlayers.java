/*
 * Gives a P hotkey that asks the server to toggle player visibility. init registers the binding
 * and an end-of-tick handler. A press on the realm calls togglePlayers, which sends the
 * "toggleplayers" command. A press elsewhere shows an error instead. shutdown clears tickHandler,
 * and the handler checks that field before anything else.
 */
package me.zalrivo.utils.ui;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.WatermarkUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class TogglePlayers {
    private static class_304 keyBinding;
    private static ClientTickEvents.EndTick tickHandler;

    public static void init() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivoExtras.toggleplayers", class_3675.class_307.field_1668, GLFW.GLFW_KEY_P, Zalrivo.MOD_CATEGORY));
        tickHandler = client -> {
            // The handler stays registered, so after shutdown it does nothing.
            if (tickHandler == null) return;
            // This check only runs while tickHandler is set, so key presses are not read after
            // shutdown.
            if (keyBinding.method_1436()) {
                if (!Zalrivo.getInstance().isOnTelos()) {
                    client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Player toggle is only available on §nᴛᴇʟᴏѕʀᴇᴀʟᴍѕ.ᴄᴏᴍ§r"), false);
                    return;
                }
                togglePlayers();
            }
        };
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    public static void togglePlayers() {
        final class_310 client = class_310.method_1551();
        // togglePlayers expects a player in a world; the assert only checks this when assertions
        // are enabled.
        assert client.field_1724 != null;
        client.field_1724.field_3944.method_45730("toggleplayers");
    }

    public static void shutdown() {
        tickHandler = null;
    }
}
