// Stand-in for the game's Blocks, those the mod compares against (others are added as they are named).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    private static final Map<class_2960, class_2248> BY_ID = new LinkedHashMap<>();

    public static final class_2248 field_10124 = byId(class_2960.method_60656("air"));
    public static final class_2248 field_10065 = byId(class_2960.method_60656("mossy_stone_bricks"));
    public static final class_2248 field_9989 = byId(class_2960.method_60656("mossy_cobblestone"));
    public static final class_2248 field_10115 = byId(class_2960.method_60656("andesite"));
    public static final class_2248 field_28900 = byId(class_2960.method_60656("deepslate_bricks"));

    private class_2246() {
    }

    public static class_2248 byId(class_2960 id) {
        return BY_ID.computeIfAbsent(id, class_2248::new);
    }
}
