// Stand-in for the loader API's KeyBindingHelper: adds a mod key binding to the game's controls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import standin.host.KeyBindingRegistry;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        KeyBindingRegistry.register(keyBinding);
        return keyBinding;
    }
}
