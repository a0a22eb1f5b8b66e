// Stand-in for the game's StatusEffects.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1294 {
    private static final class_5321<class_2378<class_1291>> REGISTRY = class_5321.method_29180(class_2960.method_60656("mob_effect"));
    private static final Map<class_2960, class_6880<class_1291>> BY_ID = new LinkedHashMap<>();

    public static final class_6880<class_1291> field_5924 = byId(class_2960.method_60656("regeneration"));

    private class_1294() {
    }

    /** The effect of an id (effects are added as they are named). */
    public static class_6880<class_1291> byId(class_2960 id) {
        return BY_ID.computeIfAbsent(id, key -> new class_6880<>(class_5321.method_29179(REGISTRY, key), new class_1291()));
    }
}
