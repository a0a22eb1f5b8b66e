/*
 * Holds the dungeon timer options: an enabled switch and two ARGB colours, one for the names and
 * one for the values, in order 0 to 2. Both pickers leave out the alpha byte, while both defaults
 * keep 0xFF in their top byte.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The dungeon run timer HUD.
 */
@Environment(EnvType.CLIENT)
class DungeonTimerSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    @ConfigField(
            name = "Name Colour",
            description = "Customize the colour of the names.",
            order = 1
    )
    @ColorField(includeAlpha = false)
    public int nameColor = 0xFF4C2882;

    @ConfigField(
            name = "Value Colour",
            description = "Customize the colour of the values.",
            order = 2
    )
    @ColorField(includeAlpha = false)
    public int valueColor = 0xFFFFFFFF;
}
