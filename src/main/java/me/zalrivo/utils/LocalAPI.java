package me.zalrivo.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Where the player's character is, from the tab-list entries "Area: ..." (e.g. "The Nexus" or a
 * dungeon's area name) and "World: ..." (the world name as "joinq" takes it).
 */
@Environment(EnvType.CLIENT)
public class LocalAPI {

    /**
     * "" when unknown.
     */
    public static String getCurrentCharacterArea() {
        // Never null: a missing entry gives "", so callers can call contains on the result
        // directly.
        return TabListUtils.getValue("Area").orElse("");
    }

    /**
     * "" when unknown.
     */
    public static String getCurrentCharacterWorld() {
        return TabListUtils.getValue("World").orElse("");
    }

    private LocalAPI() { }
}
