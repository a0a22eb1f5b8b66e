/*
 * Holds the options for the performance HUD: a master switch, three toggles for the figures, two
 * colours and a layout choice, numbered by order from 0 to 6.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.CycleField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The HUD showing FPS, TPS and ping.
 */
@Environment(EnvType.CLIENT)
class PerformanceHUDSettings {

    /**
     * The only toggle here that defaults to off.
     */
    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * Defaults to on, unlike enabled.
     */
    @ConfigField(
            name = "Show FPS",
            description = "Toggle the display of FPS.",
            order = 1
    )
    public boolean showFPS = true;

    /**
     * Defaults to on.
     */
    @ConfigField(
            name = "Show TPS",
            description = "Toggle the display of the server TPS.",
            order = 2
    )
    public boolean showTPS = true;

    /**
     * Defaults to on.
     */
    @ConfigField(
            name = "Show Ping",
            description = "Toggle the display of ping.",
            order = 3
    )
    public boolean showPing = true;

    /**
     * With includeAlpha false the picker leaves alpha alone, and this default carries a full 0xFF
     * top byte.
     */
    @ConfigField(
            name = "Name Colour",
            description = "Customize the colour of the names.",
            order = 4
    )
    @ColorField(includeAlpha = false)
    public int nameColor = 0xFF4C2882;

    /**
     * Opaque white by default, with alpha again left out of the picker.
     */
    @ConfigField(
            name = "Value Colour",
            description = "Customize the colour of the values.",
            order = 5
    )
    @ColorField(includeAlpha = false)
    public int valueColor = 0xFFFFFFFF;

    /**
     * The default "Horizontal" is the first of the two CycleField options.
     */
    @ConfigField(
            name = "Orientation",
            description = "Lay the HUD out in a row or a column.",
            order = 6
    )
    @CycleField(
            options = {"Horizontal", "Vertical"}
    )
    public String displayOrientation = "Horizontal";
}
