/*
 * Holds the health bar options: an enabled switch, two health-percentage thresholds, a text scale
 * slider, three String choices for style, and two nested groups, one for colours and one for bar
 * size and position, in order 0 to 9. The thresholds work together with the colour group: going by
 * the descriptions, health at or above medium uses the normal colour, health below medium uses the
 * medium colour, and health below low uses the low colour. The nested groups number their own
 * fields from 1.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.CycleField;
import me.rallevio.api.annotations.widgets.NestedConfig;
import me.rallevio.api.annotations.widgets.SliderField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The health bar drawn above the player in third person.
 */
@Environment(EnvType.CLIENT)
class HealthBarSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    @ConfigField(
            name = "Show Max Health",
            description = "Show the maximum health beside the current health.",
            order = 1
    )
    public boolean showMaxHealth = false;

    /**
     * A percentage with no widget annotation and so no bounds here; by the descriptions, 50%
     * health is below 75 but not below 35, so the bar takes the medium colour.
     */
    @ConfigField(
            name = "Medium Health",
            description = "Below this health percentage the bar takes the medium colour.",
            order = 2
    )
    public double mediumHealth = 75.0;

    /**
     * Kept below mediumHealth by default: 35 is under 75, so the two bands don't overlap.
     */
    @ConfigField(
            name = "Low Health",
            description = "Below this health percentage the bar takes the low colour.",
            order = 3
    )
    public double lowHealth = 35.0;

    /**
     * From 0.01 to 0.1 in steps of 0.005 gives 19 positions; the default 0.03 sits 4 steps above
     * the minimum and shows as 0.030 with three decimals.
     */
    @ConfigField(
            name = "Text Scale",
            description = "Change the size of the health number.",
            order = 4
    )
    @SliderField(
            min = 0.01,
            max = 0.1,
            step = 0.005,
            decimals = 3
    )
    public double textScale = 0.03;

    /**
     * The default is the first option; going by the gradientStyle description, that setting only
     * affects the Modern style.
     */
    @ConfigField(
            name = "Display Style",
            description = "Draw the bar or only the number.",
            order = 5
    )
    @CycleField(
            options = {"Modern", "Number Only"}
    )
    public String displayStyle = "Modern";

    @ConfigField(
            name = "Gradient Style",
            description = "The direction of the shading of the Modern bar.",
            order = 6
    )
    @CycleField(
            options = {"Horizontal", "Vertical"}
    )
    public String gradientStyle = "Horizontal";

    /**
     * The default is the first option; None is one of the four choices listed here.
     */
    @ConfigField(
            name = "Number Style",
            description = "How the health number is written.",
            order = 7
    )
    @CycleField(
            options = {"Integer", "Decimal", "Percentage", "None"}
    )
    public String numberStyle = "Integer";

    /**
     * A new object per instance, so the group is never null on a fresh instance.
     */
    @ConfigField(
            name = "Colours",
            description = "Colour settings.",
            order = 8
    )
    @NestedConfig
    public ColourSettings colourSettings = new ColourSettings();

    @ConfigField(
            name = "Bar",
            description = "Bar size and position.",
            order = 9
    )
    @NestedConfig
    public BarSettings barSettings = new BarSettings();

    /**
     * Five ARGB colours whose pickers all leave out the alpha byte; the defaults come from the
     * field initialisers alone.
     */
    @Environment(EnvType.CLIENT)
    static class ColourSettings {
        @ConfigField(
                name = "Normal Health Colour",
                description = "Customize the colour of the bar above medium health.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int normalHealthColor = 0xFF40CC40;

        @ConfigField(
                name = "Medium Health Colour",
                description = "Customize the colour of the bar at medium health.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int mediumHealthColor = 0xFFFFCC40;

        @ConfigField(
                name = "Low Health Colour",
                description = "Customize the colour of the bar at low health.",
                order = 3
        )
        @ColorField(includeAlpha = false)
        public int lowHealthColor = 0xFFCC3030;

        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the health number.",
                order = 4
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFFFFFFFF;

        @ConfigField(
                name = "Background Colour",
                description = "Customize the colour behind the bar.",
                order = 5
        )
        @ColorField(includeAlpha = false)
        public int backgroundColor = 0xFFBDBDBD;
    }

    /**
     * Three sliders for the size and offset of the bar; the defaults come from the field
     * initialisers alone.
     */
    @Environment(EnvType.CLIENT)
    static class BarSettings {
        /**
         * 0.5 to 5.0 in steps of 0.1 gives 45 steps; the default 2.0 is 15 steps above the
         * minimum.
         */
        @ConfigField(
                name = "Bar Width",
                description = "Change the width of the bar.",
                order = 1
        )
        @SliderField(
                min = 0.5,
                max = 5.0,
                step = 0.1,
                decimals = 1
        )
        public double barWidth = 2.0;

        /**
         * 0.1 to 1.0 in steps of 0.05 gives 18 steps; the default 0.35 is 5 steps above the
         * minimum and shows as 0.35.
         */
        @ConfigField(
                name = "Bar Height",
                description = "Change the height of the bar.",
                order = 2
        )
        @SliderField(
                min = 0.1,
                max = 1.0,
                step = 0.05,
                decimals = 2
        )
        public double barHeight = 0.35;

        /**
         * A negative minimum allows moving the bar either way; -2.0 to 2.0 in steps of 0.05 gives
         * 80 steps, and the default -0.7 is 26 steps above -2.0.
         */
        @ConfigField(
                name = "Y Position",
                description = "Move the bar up or down.",
                order = 3
        )
        @SliderField(
                min = -2.0,
                max = 2.0,
                step = 0.05,
                decimals = 2
        )
        public double yPosition = -0.7;
    }
}
