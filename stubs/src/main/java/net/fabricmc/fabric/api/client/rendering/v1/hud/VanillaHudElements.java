// Stand-in for the loader API's ids of the game's own HUD layers (in their render order).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    public static final class_2960 HOTBAR_AND_BARS = class_2960.method_60656("hotbar_and_bars");
    public static final class_2960 HELD_ITEM_TOOLTIP = class_2960.method_60656("held_item_tooltip");
    public static final class_2960 BOSS_BAR = class_2960.method_60656("boss_bar");
    public static final class_2960 CHAT = class_2960.method_60656("chat");
    public static final class_2960 PLAYER_LIST = class_2960.method_60656("player_list");

    /** The layers the stand-in HUD draws, bottom to top. */
    public static final List<class_2960> ORDER = List.of(HOTBAR_AND_BARS, HELD_ITEM_TOOLTIP, BOSS_BAR, CHAT, PLAYER_LIST);

    private VanillaHudElements() {
    }
}
