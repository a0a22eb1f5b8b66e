/*
 * Holds the armour HUD options: an on/off switch and two String choices, each cycled through a
 * fixed list, in order 0 to 2.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.CycleField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The HUD showing your worn armour.
 */
@Environment(EnvType.CLIENT)
class ArmorHUDSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * The default is the first of the three options, spelled exactly as listed.
     */
    @ConfigField(
            name = "Display Style",
            description = "Choose how the armour is drawn.",
            order = 1
    )
    @CycleField(
            options = {"Minimalist", "Mod", "Glass"}
    )
    public String displayStyle = "Minimalist";

    /**
     * The default is the first option, matching the list's spelling and case.
     */
    @ConfigField(
            name = "Orientation",
            description = "Lay the HUD out in a row or a column.",
            order = 2
    )
    @CycleField(
            options = {"Horizontal", "Vertical"}
    )
    public String displayOrientation = "Horizontal";
}
