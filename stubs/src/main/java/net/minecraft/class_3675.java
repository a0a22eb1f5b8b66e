// Stand-in for the game's InputUtil: key types and keys, by GLFW code and translation key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3675 {
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();
    private static final Map<Integer, String> MOUSE_NAMES = new HashMap<>(Map.of(0, "left", 1, "right", 2, "middle"));

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            KEY_NAMES.put(65 + (c - 'a'), String.valueOf(c));
        }
        for (int d = 0; d <= 9; d++) {
            KEY_NAMES.put(48 + d, String.valueOf(d));
            KEY_NAMES.put(320 + d, "keypad." + d);
        }
        for (int f = 1; f <= 25; f++) {
            KEY_NAMES.put(289 + f, "f" + f);
        }
        // Codes missing here, such as keypad enter (335), are named by their bare number, as
        // key.keyboard.335, where the game has a name.
        String[] named = {"32=space", "39=apostrophe", "44=comma", "45=minus", "46=period", "47=slash", "59=semicolon", "61=equal",
                "91=left.bracket", "92=backslash", "93=right.bracket", "96=grave.accent", "256=escape", "257=enter", "258=tab",
                "259=backspace", "260=insert", "261=delete", "262=right", "263=left", "264=down", "265=up", "266=page.up",
                "267=page.down", "268=home", "269=end", "280=caps.lock", "281=scroll.lock", "282=num.lock", "283=print.screen",
                "284=pause", "340=left.shift", "341=left.control", "342=left.alt", "343=left.win", "344=right.shift",
                "345=right.control", "346=right.alt", "347=right.win", "348=menu"};
        for (String entry : named) {
            String[] parts = entry.split("=");
            KEY_NAMES.put(Integer.parseInt(parts[0]), parts[1]);
        }
    }

    /** UNKNOWN_KEY. */
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    private class_3675() {
    }

    /** fromKeyCode(keyCode, scanCode). */
    public static class_306 method_15985(int keyCode, int scanCode) {
        // scanCode is ignored; the game builds a scancode key from it when keyCode is -1.
        return class_307.field_1668.method_1447(keyCode);
    }

    /** fromTranslationKey("key.keyboard.x" / "key.mouse.left"); the unknown key when the name is not known. */
    public static class_306 method_15981(String translationKey) {
        for (class_307 type : class_307.values()) {
            Map<Integer, String> names = type == class_307.field_1672 ? MOUSE_NAMES : KEY_NAMES;
            for (Map.Entry<Integer, String> entry : names.entrySet()) {
                if (translationKey.equals(type.prefix + "." + entry.getValue())) {
                    return type.method_1447(entry.getKey());
                }
            }
        }
        // Names not in the tables, even numeric ones method_1447 builds such as key.mouse.4, give
        // the unknown key; the game reads such a number as a code and throws for unreadable names.
        return field_16237;
    }

    /** Type: KEYSYM (keyboard), SCANCODE, MOUSE. */
    public enum class_307 {
        field_1668("key.keyboard"),
        field_1671("scancode"),
        field_1672("key.mouse");

        private final String prefix;

        class_307(String prefix) {
            this.prefix = prefix;
        }

        /** createFromCode. */
        public class_306 method_1447(int code) {
            String name;
            if (code == -1) {
                name = "key.keyboard.unknown";
            } else if (this == field_1672) {
                name = this.prefix + "." + MOUSE_NAMES.getOrDefault(code, String.valueOf(code + 1));
            } else {
                name = this.prefix + "." + KEY_NAMES.getOrDefault(code, String.valueOf(code));
            }
            return new class_306(this, code, name);
        }
    }

    /** Key: a key of a type with its code. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String translationKey;

        class_306(class_307 type, int code, String translationKey) {
            this.type = type;
            this.code = code;
            this.translationKey = translationKey;
        }

        /** getCategory (its type). */
        public class_307 method_1442() {
            return this.type;
        }

        /** getCode. */
        public int method_1444() {
            return this.code;
        }

        /** getTranslationKey. */
        public String method_1441() {
            return this.translationKey;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_306 key && key.type == this.type && key.code == this.code;
        }

        @Override
        public int hashCode() {
            return this.type.hashCode() * 31 + this.code;
        }

        @Override
        public String toString() {
            return this.translationKey;
        }
    }
}
