/*
 * Holds the options for the range drawn around the player for the held weapon. Each public field
 * carries a ConfigField with an order value from 0 to 3, and the ColorField and CycleField
 * annotations choose how the colour and the shape are edited.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.CycleField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The range of the held weapon, drawn around the player.
 */
@Environment(EnvType.CLIENT)
class MainHandRangeSettings {

    /**
     * Defaults to off, so a new config draws nothing until the user turns it on.
     */
    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * Off by default, like enabled.
     */
    @ConfigField(
            name = "Show Line",
            description = "Also draw a line in the direction you look.",
            order = 1
    )
    public boolean showLine = false;

    /**
     * ColorField keeps the alpha byte, so the default 0x80FF0000 is a red with its top byte at
     * 0x80, partly transparent.
     */
    @ConfigField(
            name = "Range Colour",
            description = "Customize the colour of the range.",
            order = 2
    )
    @ColorField(includeAlpha = true)
    public int rangeColor = 0x80FF0000;

    /**
     * The default "Line" is the first of the two CycleField options.
     */
    @ConfigField(
            name = "Range Type",
            description = "Draw the range as a line or a circle.",
            order = 3
    )
    @CycleField(
            options = {"Line", "Circle"}
    )
    public String rangeType = "Line";
}
