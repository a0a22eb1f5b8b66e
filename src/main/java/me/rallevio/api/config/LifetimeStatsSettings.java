/*
 * Holds the lifetime stats HUD options: an enabled switch, one ARGB text colour, and seven
 * switches for which counts to show, six kinds of bag and total runs, in order 0 to 8. All
 * switches start off, so turning on enabled alone shows none of the counts until some are chosen.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The HUD of lifetime counts.
 */
@Environment(EnvType.CLIENT)
class LifetimeStatsSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * The picker leaves out the alpha byte, while the default keeps 0xFF in its top byte.
     */
    @ConfigField(
            name = "Text Colour",
            description = "Customize the colour of the text.",
            order = 1
    )
    @ColorField(includeAlpha = false)
    public int textColor = 0xFF4C2882;

    @ConfigField(
            name = "Companion Bags",
            description = "Toggle the display of Companion bags.",
            order = 2
    )
    public boolean companionBags = false;

    @ConfigField(
            name = "Royal Bags",
            description = "Toggle the display of Royal bags.",
            order = 3
    )
    public boolean royalBags = false;

    @ConfigField(
            name = "Bloodshot Bags",
            description = "Toggle the display of Bloodshot bags.",
            order = 4
    )
    public boolean bloodshotBags = false;

    /**
     * The label here is the bare name Voidbound, without Bags, unlike most of the bag entries.
     */
    @ConfigField(
            name = "Voidbound",
            description = "Toggle the display of Voidbound bags.",
            order = 5
    )
    public boolean voidbound = false;

    @ConfigField(
            name = "Unholy",
            description = "Toggle the display of Unholy bags.",
            order = 6
    )
    public boolean unholy = false;

    @ConfigField(
            name = "Event Bags",
            description = "Toggle the display of Event bags.",
            order = 7
    )
    public boolean eventBags = false;

    /**
     * The only switch that is not about a bag, and it also starts off.
     */
    @ConfigField(
            name = "Total Runs",
            description = "Toggle the display of total runs.",
            order = 8
    )
    public boolean totalRuns = false;
}
