/*
 * Client-only on/off switch plus three per-axis scale factors for the player's character, each a
 * double shown as a slider.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.SliderField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
class PlayerSizeSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * The range 0.1 to 5.0 in steps of 0.1 gives 50 slider positions, and the default 1.0 is one
     * of them. The field itself has no bound, so ConfigClass.setField can store any double,
     * including 0 or a negative value.
     */
    @ConfigField(
            name = "Scale X",
            description = "Change the scale of your character on the X axis.",
            order = 1
    )
    @SliderField(
            min = 0.1,
            max = 5.0,
            step = 0.1,
            decimals = 1
    )
    public double x = 1.0;

    @ConfigField(
            name = "Scale Y",
            description = "Change the scale of your character on the Y axis.",
            order = 2
    )
    @SliderField(
            min = 0.1,
            max = 5.0,
            step = 0.1,
            decimals = 1
    )
    public double y = 1.0;

    @ConfigField(
            name = "Scale Z",
            description = "Change the scale of your character on the Z axis.",
            order = 3
    )
    @SliderField(
            min = 0.1,
            max = 5.0,
            step = 0.1,
            decimals = 1
    )
    public double z = 1.0;
}
