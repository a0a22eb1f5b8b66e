package me.zalrivo.utils.data.models;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Where a boss is fought: inside a dungeon, or out in the realm as a world boss.
 */
@Environment(EnvType.CLIENT)
public enum BossType {
    /**
     * Also covers the bosses labelled with their dungeon's name.
     */
    DUNGEON,
    WORLD
}
