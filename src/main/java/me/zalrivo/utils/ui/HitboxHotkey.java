/*
 * Keeps a client-side on/off flag for a hitbox indicator and flips it from a hotkey. init
 * registers an H key binding and an end-of-tick handler. On each tick the handler checks for a
 * press. On the realm it inverts the flag; elsewhere it shows the player an error line. Other code
 * reads or overrides the flag through the getter and setter.
 */
package me.zalrivo.utils.ui;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.WatermarkUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class HitboxHotkey {
    private static class_304 keyBinding;
    private static ClientTickEvents.EndTick tickHandler;
    /**
     * Starts false and is read through isShowHitboxIndicator. Inside this class, only the tick
     * handler and the setter change it.
     */
    private static boolean showHitboxIndicator;

    public static boolean isShowHitboxIndicator() {
        return showHitboxIndicator;
    }

    public static void setShowHitboxIndicator(boolean show) {
        showHitboxIndicator = show;
    }

    public static void init() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.hitboxes", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, Zalrivo.MOD_CATEGORY));
        tickHandler = client -> {
            if (keyBinding.method_1436()) {
                // Off the realm the flag is left unchanged.
                if (!Zalrivo.getInstance().isOnTelos()) {
                    client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Hitboxes are only available on §nᴛᴇʟᴏѕʀᴇᴀʟᴍѕ.ᴄᴏᴍ§r"), false);
                    return;
                }
                HitboxHotkey.showHitboxIndicator = !showHitboxIndicator;
            }
        };
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    public static void shutdown() {
        tickHandler = null;
    }
}
