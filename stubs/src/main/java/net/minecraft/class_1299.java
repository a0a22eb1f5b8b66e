// Stand-in for the game's entity type (yarn: EntityType): id and hitbox size.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new LinkedHashMap<>();

    public static final class_1299<class_1657> field_6097 = register("player", 0.6f, 1.8f);
    public static final class_1299<class_1297> field_6052 = register("item", 0.25f, 0.25f);
    public static final class_1299<class_1309> field_6131 = register("armor_stand", 0.5f, 1.975f);
    public static final class_1299<class_1297> field_42623 = register("interaction", 1.0f, 1.0f);
    public static final class_1299<class_1308> field_6051 = register("zombie", 0.6f, 1.95f);

    private final class_2960 id;
    private final float width;
    private final float height;

    private class_1299(class_2960 id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String path, float width, float height) {
        class_1299<T> type = new class_1299<>(class_2960.method_60656(path), width, height);
        BY_ID.put(path, type);
        return type;
    }

    /** The type of an id; a mob type the server names is added with a mob's usual size. */
    public static class_1299<?> byId(String path) {
        // Any unknown id makes a new type with a zombie-like 0.6 by 1.95 hitbox here, whereas the
        // game's entity registry holds only registered types.
        return BY_ID.computeIfAbsent(path, p -> new class_1299<class_1308>(class_2960.method_60656(p), 0.6f, 1.95f));
    }

    public float width() {
        return this.width;
    }

    public float height() {
        return this.height;
    }

    @Override
    public String toString() {
        return this.id.toString();
    }
}
