// Stand-in for the game's in-game HUD (yarn: InGameHud): draws its layers and the mods' HUD elements each frame.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import standin.host.Host;

public class class_329 {
    private final class_310 field_2035;
    private final class_338 field_2021 = new class_338();
    private final class_337 field_2030;
    private final class_355 field_2015;
    private final class_340 debugHud = new class_340();
    private int field_2040;
    private class_1799 field_2031 = class_1799.field_8037;

    public class_329(class_310 client) {
        this.field_2035 = client;
        this.field_2030 = new class_337(client);
        this.field_2015 = new class_355(client);
    }

    /** render: each of the game's layers, with the HUD elements attached before it. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        for (class_2960 layer : VanillaHudElements.ORDER) {
            for (HudElement element : HudElementRegistry.elementsBefore(layer)) {
                element.render(context, tickCounter);
            }
            // Only these three layers draw here; the game also draws the hotbar, crosshair, chat
            // and its other layers.
            if (layer.equals(VanillaHudElements.HELD_ITEM_TOOLTIP)) {
                method_1749(context);
            } else if (layer.equals(VanillaHudElements.BOSS_BAR)) {
                this.field_2030.method_1796(context);
            } else if (layer.equals(VanillaHudElements.PLAYER_LIST) && this.field_2035.field_1690.field_1907.method_1434() && this.field_2035.field_1724 != null) {
                this.field_2015.method_1919(context, context.method_51421());
            }
        }
    }

    /** renderHeldItemTooltip: the name of a newly held item, fading out. */
    private void method_1749(class_332 context) {
        if (this.field_2040 > 0 && !this.field_2031.method_7960()) {
            class_2561 name = this.field_2031.method_7964();
            int x = (context.method_51421() - this.field_2035.field_1772.method_27525(name)) / 2;
            int y = context.method_51443() - 59;
            int alpha = Math.min(255, this.field_2040 * 256 / 10);
            context.method_27535(this.field_2035.field_1772, name, x, y, alpha << 24 | 0xFFFFFF);
        }
    }

    /** tick: a changed held item shows its name for 40 ticks. */
    public void method_1742() {
        if (this.field_2035.field_1724 == null) {
            return;
        }
        class_1799 stack = this.field_2035.field_1724.method_31548().method_7391();
        if (stack.method_7960()) {
            this.field_2040 = 0;
        } else if (this.field_2031.method_7960() || stack.method_7909() != this.field_2031.method_7909()
                || !stack.method_7964().getString().equals(this.field_2031.method_7964().getString())) {
            this.field_2040 = 40;
        } else if (this.field_2040 > 0) {
            this.field_2040--;
        }
        this.field_2031 = stack;
    }

    /** setOverlayMessage: the action bar text. */
    public void method_1758(class_2561 message, boolean tinted) {
        // The text is only printed, with tinted ignored; the game keeps it and draws it above the
        // hotbar for a while.
        Host.out("[actionbar] " + Host.plain(message.getString()));
    }

    /** getBossBarHud. */
    public class_337 method_1740() {
        return this.field_2030;
    }

    /** getChatHud. */
    public class_338 method_1743() {
        return this.field_2021;
    }

    /** getPlayerListHud. */
    public class_355 method_1750() {
        return this.field_2015;
    }

    /** getDebugHud. */
    public class_340 method_53531() {
        return this.debugHud;
    }
}
