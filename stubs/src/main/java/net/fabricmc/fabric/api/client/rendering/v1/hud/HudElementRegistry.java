// Stand-in for the loader API's HudElementRegistry: mod HUD layers placed around the game's layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    private static final Map<class_2960, List<HudElement>> BEFORE = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void attachElementBefore(class_2960 beforeThis, class_2960 identifier, HudElement element) {
        if (!VanillaHudElements.ORDER.contains(beforeThis)) {
            throw new IllegalArgumentException("Unknown HUD layer " + beforeThis + " for " + identifier);
        }
        BEFORE.computeIfAbsent(beforeThis, id -> new ArrayList<>()).add(element);
    }

    /** The elements attached before one of the game's layers, in registration order. */
    public static List<HudElement> elementsBefore(class_2960 layer) {
        return BEFORE.getOrDefault(layer, List.of());
    }
}
