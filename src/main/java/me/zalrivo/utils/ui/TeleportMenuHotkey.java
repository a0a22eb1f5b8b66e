/*
 * Registers a client key binding, C by default, whose presses are read at the end of every client
 * tick to open ApiTeleportMenuScreen. The checks match the config hotkey: no player or an open
 * DraggableConfigScreen drops the press, and off Telos an error message is sent instead. In a
 * dungeon area three presses are needed, tracked by this class's own counter and timestamp, which
 * are separate from the config hotkey's.
 */
package me.zalrivo.utils.ui;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.WatermarkUtils;
import me.zalrivo.utils.data.models.DungeonData;
import me.zalrivo.utils.ui.screens.ApiTeleportMenuScreen;
import me.rallevio.api.ui.DraggableConfigScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

// Handles hotkey for opening the teleport menu
@Environment(EnvType.CLIENT)
public class TeleportMenuHotkey {
    private static class_304 keyBinding;
    private static ClientTickEvents.EndTick tickHandler;

    /**
     * Dungeon presses counted toward the threshold of three; openMenu resets it to zero.
     */
    private static int dungeonPressCount = 0;
    private static long lastPressTime = 0;
    private static final long RESET_MS = 5000;

    public static void init() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.tpmenu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C, Zalrivo.MOD_CATEGORY));

        tickHandler = client -> {
            // Drains every press queued since the last tick, handling each one separately.
            while (keyBinding.method_1436()) {
                if (client.field_1724 == null) continue;

                if (!Zalrivo.getInstance().isOnTelos()) {
                    client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Teleport menu is only available on \u00a7n\u1d1b\u1d07\u029f\u1d0f\u0455\u0280\u1d07\u1d00\u029f\u1d0d\u0455.\u1d04\u1d0f\u1d0d\u00a7r"), false);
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

        // With no earlier press lastPressTime is 0, so the count starts at 1. Presses at 1000,
        // 5000 and 9000 ms reach 3 and open the menu, because each gap of 4000 ms is within
        // RESET_MS.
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
            // After one press this reads "2 more times", and after two it reads "1 more time".
            int remaining = 3 - dungeonPressCount;
            String plural = remaining > 1 ? "s" : "";
            if (client.field_1724 != null) {
                client.field_1724.method_7353(WatermarkUtils.createErrorMessage("Click the menu key " + remaining + " more time" + plural + " to open the menu."), true);
            }
        }
    }

    // Open the teleport menu
    private static void openMenu(class_310 client) {
        // Resetting here stops an earlier partial dungeon count from carrying over after any
        // opening.
        dungeonPressCount = 0;
        client.method_1507(new ApiTeleportMenuScreen());
    }

    public static void shutdown() {
        tickHandler = null;
    }

    private static boolean isInDungeon() {
        // If the area lookup throws, the player counts as outside a dungeon and a single press
        // opens the menu.
        try {
            final String area = LocalAPI.getCurrentCharacterArea();
            return DungeonData.findByKey(area) != null;
        } catch (Exception ignored) {
            return false;
        }
    }
}
