/*
 * Binds a client-only hotkey that is checked at the end of every client tick. A press either posts
 * an error message, when Zalrivo.getInstance().isOnTelos() is false, or calls openBackpack, which
 * passes "backpack" to method_45730 on client.field_1724.field_3944. init registers both the
 * binding and the handler.
 */
package me.zalrivo.utils.extras;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.WatermarkUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class BackpackHotkey {
    private static class_304 keyBinding;
    private static ClientTickEvents.EndTick tickHandler;

    public static void init() {
        keyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.zalrivo_extras.backpack",
                class_3675.class_307.field_1668,
                -1,
                Zalrivo.MOD_EXTRAS_CATEGORY
        ));

        // The lambda reads the static keyBinding on each tick, so that field is assigned before
        // the handler is registered.
        tickHandler = (client) -> {
            if (keyBinding.method_1436()) {
                if (!Zalrivo.getInstance().isOnTelos()) client.field_1724.method_7353(WatermarkUtils.createErrorMessage("This keybind (Open Backpack) is only usable on \u00a7n\u1d1b\u1d07\u029f\u1d0f\u0455\u0280\u1d07\u1d00\u029f\u1d0d\u0455.\u1d04\u1d0f\u1d0d\u00a7r"), false);
                else openBackpack();
            }
        };

        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    /**
     * The isOnTelos check lives only in the tick handler, so callers that invoke this method
     * directly skip it.
     */
    public static void openBackpack() {
        class_310 client = class_310.method_1551();
        assert client.field_1724 != null;

        client.field_1724.field_3944.method_45730("backpack");
    }

    public static void shutdown() {
        tickHandler = null;
    }
}
