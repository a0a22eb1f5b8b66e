// Stand-in for the game's Items, the items the mod and the host name.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8184 = register("carrot_on_a_stick");
    public static final class_1792 field_22027 = register("netherite_helmet");
    public static final class_1792 field_22028 = register("netherite_chestplate");
    public static final class_1792 field_22029 = register("netherite_leggings");
    public static final class_1792 field_22030 = register("netherite_boots");

    private class_1802() {
    }

    private static class_1792 register(String path) {
        // Each item here is a bare id with tags, without the game's item settings.
        return class_7923.field_41178.getOrCreate(class_2960.method_60656(path));
    }
}
