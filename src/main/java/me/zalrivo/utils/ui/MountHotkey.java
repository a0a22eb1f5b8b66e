/*
 * Lets the player summon a mount with a hotkey. init registers a V key binding and an end-of-tick
 * handler. A press on the realm calls useMount, which sends the "spawnmount" command through the
 * player's connection. A press elsewhere shows an error message instead. useMount is public, so it
 * can also be called directly without the realm check.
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
public class MountHotkey {
    private static class_304 keyBinding;
    private static ClientTickEvents.EndTick tickHandler;

    public static void init() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.mount", class_3675.class_307.field_1668, GLFW.GLFW_KEY_V, Zalrivo.MOD_CATEGORY));
        tickHandler = client -> {
            if (keyBinding.method_1436()) {
                if (!Zalrivo.getInstance().isOnTelos()) {
                    client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Mount is only available on §nᴛᴇʟᴏѕʀᴇᴀʟᴍѕ.ᴄᴏᴍ§r"), false);
                    return;
                }
                useMount();
            }
        };
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    public static void useMount() {
        final class_310 client = class_310.method_1551();
        // useMount expects a player in a world; the assert only checks this when assertions are
        // enabled.
        assert client.field_1724 != null;
        client.field_1724.field_3944.method_45730("spawnmount");
    }

    public static void shutdown() {
        tickHandler = null;
    }
}
