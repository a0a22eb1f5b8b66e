/*
 * Holds the switch and the pitch threshold for changing the camera perspective when the player
 * looks down.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Switches the camera perspective by how far you look down.
 */
@Environment(EnvType.CLIENT)
class PerspectiveSettings {

    /**
     * Defaults to off.
     */
    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * A plain int with no SliderField, so nothing in this class bounds the value; it defaults to
     * 15 degrees.
     */
    @ConfigField(
            name = "Pitch Threshold",
            description = "Looking down past this pitch, in degrees, switches the perspective.",
            order = 1
    )
    public int pitchThreshold = 15;
}
