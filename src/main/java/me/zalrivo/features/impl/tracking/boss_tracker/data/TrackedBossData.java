package me.zalrivo.features.impl.tracking.boss_tracker.data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

/**
 * What the bosses menu tells about one world boss: where it spawns, its name, and the item model
 * of its menu icon (drawn as the waypoint icon; null draws text only).
 */
@Environment(EnvType.CLIENT)
public class TrackedBossData {
    /**
     * The fields are public and not final, and TrackedBoss keeps this object itself, so any change
     * made here shows in every boss holding it.
     */
    public class_2338 spawnPosition;
    public String label;
    public class_2960 modelIdentifier;

    public TrackedBossData(String label, class_2338 spawnPosition, class_2960 modelIdentifier) {
        this.label = label;
        this.spawnPosition = spawnPosition;
        this.modelIdentifier = modelIdentifier;
    }
}
