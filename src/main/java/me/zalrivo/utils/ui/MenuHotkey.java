/*
 * Registers a client key binding, X by default, and at the end of every client tick consumes its
 * pending presses to open the config screen. A press is dropped when there is no player or a
 * DraggableConfigScreen is already showing, and off the Telos server it only produces an error
 * message. Inside a dungeon area the press goes through a counter that handleDungeonPress raises
 * and openMenu clears, so three presses with gaps of at most five seconds are needed before the
 * screen opens.
 */
package me.zalrivo.utils.ui;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.WatermarkUtils;
import me.zalrivo.utils.data.models.DungeonData;
import me.rallevio.api.config.ZalrivoConfig;
import me.rallevio.api.core.ConfigClass;
import me.rallevio.api.ui.DraggableConfigScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

// Handles hotkey for opening the Zalrivo config menu
@Environment(EnvType.CLIENT)
public class MenuHotkey {
    private static class_304 keyBinding;
    private static ClientTickEvents.EndTick tickHandler;

    /**
     * Number of dungeon presses counted toward the threshold of three; it is cleared whenever the
     * menu opens.
     */
    private static int dungeonPressCount = 0;
    private static long lastPressTime = 0;
    /**
     * Largest gap in milliseconds between two dungeon presses that still continues the count.
     */
    private static final long RESET_MS = 5000;

    public static void init() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_X, Zalrivo.MOD_CATEGORY));

        tickHandler = client -> {
            // Loops until the binding reports no more presses, so several presses within one tick
            // are each handled in turn.
            while (keyBinding.method_1436()) {
                // A press made with no player is consumed and discarded, not kept for a later
                // tick.
                if (client.field_1724 == null) continue;

                if (!Zalrivo.getInstance().isOnTelos()) {
                    client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Config is only available on \u00a7n\u1d1b\u1d07\u029f\u1d0f\u0455\u0280\u1d07\u1d00\u029f\u1d0d\u0455.\u1d04\u1d0f\u1d0d\u00a7r"), false);
                    continue;
                }

                if (client.field_1755 instanceof DraggableConfigScreen) {
                    continue;
                }

                if (isInDungeon()) {
                    handleDungeonPress(client);
                    continue;
                }

                openMenu(client);
            }
        };

        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    // Handle key presses in dungeons, requiring multiple clicks to open
    private static void handleDungeonPress(class_310 client) {
        long currentTime = System.currentTimeMillis();

        // The first press ever sees lastPressTime 0, so the gap is huge and the count starts at 1.
        // Presses at 0, 2000 and 4000 ms give counts 1, 2 and 3 and open the menu, while a press
        // 6000 ms after the previous one restarts at 1.
        if (currentTime - lastPressTime > RESET_MS) {
            dungeonPressCount = 1;
        } else {
            dungeonPressCount++;
        }
        lastPressTime = currentTime;

        if (dungeonPressCount >= 3) {
            openMenu(client);
            dungeonPressCount = 0;
        } else {
            // After the first press this reads "2 more times", after the second "1 more time".
            int remaining = 3 - dungeonPressCount;
            String plural = remaining > 1 ? "s" : "";
            if (client.field_1724 != null) {
                client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Click the menu key " + remaining + " more time" + plural + " to open the menu."), true);
            }
        }
    }

    // Open the config menu
    private static void openMenu(class_310 client) {
        // Clearing here also drops a partial dungeon count when the menu opens from an ordinary
        // press outside a dungeon.
        dungeonPressCount = 0;
        ConfigClass<ZalrivoConfig> configClass = new ConfigClass<>(ZalrivoConfig.class);
        client.method_1507(new DraggableConfigScreen(configClass));
    }

    public static void shutdown() {
        tickHandler = null;
    }

    private static boolean isInDungeon() {
        // Any failure while looking up the area counts as not being in a dungeon, so the menu then
        // opens on the first press.
        try {
            final String area = LocalAPI.getCurrentCharacterArea();
            return DungeonData.findByKey(area) != null;
        } catch (Exception ignored) {
            return false;
        }
    }
}
