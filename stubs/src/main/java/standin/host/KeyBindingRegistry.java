// Host-only helper (not a game class): the key bindings mods register, listed in the game options after the game's own.
package standin.host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingRegistry {
    private static final List<class_304> MOD_KEYS = new ArrayList<>();

    private KeyBindingRegistry() {
    }

    public static void register(class_304 keyBinding) {
        for (class_304 existing : MOD_KEYS) {
            if (existing.method_1431().equals(keyBinding.method_1431())) {
                throw new RuntimeException("Attempted to register two key bindings with equal ID: " + keyBinding.method_1431() + "!");
            }
        }
        MOD_KEYS.add(keyBinding);
    }

    public static List<class_304> modKeys() {
        return MOD_KEYS;
    }
}
