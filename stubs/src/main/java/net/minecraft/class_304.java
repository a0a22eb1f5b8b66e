// Stand-in for the game's key binding (yarn: KeyBinding): a bound key that counts presses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 implements Comparable<class_304> {
    private static final Map<String, class_304> KEYS_BY_ID = new LinkedHashMap<>();

    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.boundKey = type.method_1447(code);
        this.defaultKey = this.boundKey;
        this.category = category;
        KEYS_BY_ID.put(translationKey, this);
    }

    /** wasPressed: uses up one counted press. */
    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }

    /** isPressed: the key is held. */
    public boolean method_1434() {
        return this.pressed;
    }

    /** setPressed. */
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    /** getTranslationKey. */
    public String method_1431() {
        return this.translationKey;
    }

    /** getDefaultKey. */
    public class_3675.class_306 method_1429() {
        return this.defaultKey;
    }

    /** getBoundKeyTranslationKey. */
    public String method_1428() {
        return this.boundKey.method_1441();
    }

    /** getCategory. */
    public class_11900 method_1423() {
        return this.category;
    }

    /** setBoundKey. */
    public void method_1422(class_3675.class_306 key) {
        this.boundKey = key;
    }

    /** isUnbound. */
    public boolean method_1415() {
        return this.boundKey.equals(class_3675.field_16237);
    }

    /** onKeyPressed: each binding on the key counts one press. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : KEYS_BY_ID.values()) {
            if (binding.boundKey.equals(key) && !binding.method_1415()) {
                binding.timesPressed++;
            }
        }
    }

    /** setKeyPressed: each binding on the key is held or released. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 binding : KEYS_BY_ID.values()) {
            if (binding.boundKey.equals(key) && !binding.method_1415()) {
                binding.pressed = pressed;
            }
        }
    }

    /** unpressAll. */
    public static void method_1437() {
        for (class_304 binding : KEYS_BY_ID.values()) {
            binding.pressed = false;
        }
    }

    /** The binding with this translation key, or null. */
    public static class_304 byTranslationKey(String translationKey) {
        return KEYS_BY_ID.get(translationKey);
    }

    @Override
    public int compareTo(class_304 other) {
        // This sorts by raw translation key only; the game sorts by category first, then by
        // translated name.
        return this.translationKey.compareTo(other.translationKey);
    }

    /** Category: the group a binding is listed under in the controls screen. */
    public record class_11900(class_2960 comp_4820) {
        public static final class_11900 GAMEPLAY = new class_11900(class_2960.method_60656("gameplay"));
        public static final class_11900 MULTIPLAYER = new class_11900(class_2960.method_60656("multiplayer"));

        /** create(id). */
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
