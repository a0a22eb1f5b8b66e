/*
 * Holds the health warning options: an enabled switch, a title scale, and two nested
 * HealthLevelSettings objects, one for the medium warning and one for the low warning. Both
 * objects share one class, so they show the same fields, and only the constructor arguments tell
 * them apart: threshold, title text, title colour, volume and sound cooldown. The top-level fields
 * run from order 0 to 3, and each nested group numbers its own fields from 1 to 8.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.NestedConfig;
import me.rallevio.api.annotations.widgets.SliderField;
import me.rallevio.api.annotations.widgets.SoundField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The title and sound shown when health falls below the medium or low threshold.
 */
@Environment(EnvType.CLIENT)
class HealthIndicatorSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * 0.5 to 5.0 in steps of 0.1; the default 2.0 is 15 steps above the minimum.
     */
    @ConfigField(
            name = "Text Scale",
            description = "Change the size of the title.",
            order = 1
    )
    @SliderField(
            min = 0.5,
            max = 5.0,
            step = 0.1,
            decimals = 1
    )
    public double textScale = 2.0;

    /**
     * Medium: a 50% threshold, a title made of escaped characters around the text, volume 1.0 and
     * a 1.0-second sound cooldown.
     */
    @ConfigField(
            name = "Medium Health",
            description = "Medium health settings.",
            order = 2
    )
    @NestedConfig
    public HealthLevelSettings mediumHealthSettings = new HealthLevelSettings(50.0, "\u26a0 Medium Health! \u26a0", 0xFF4C2882, 1.0, 1.0);

    /**
     * Low: a lower 25% threshold, so it falls inside the medium band, plus a louder 1.5 volume and
     * a shorter 0.5-second cooldown than medium.
     */
    @ConfigField(
            name = "Low Health",
            description = "Low health settings.",
            order = 3
    )
    @NestedConfig
    public HealthLevelSettings lowHealthSettings = new HealthLevelSettings(25.0, "\u26a0 Low Health! \u26a0", 0xFFC00000, 1.5, 0.5);

    /**
     * One warning level; medium and low each hold one, with their own defaults.
     */
    @Environment(EnvType.CLIENT)
    static class HealthLevelSettings {
        @ConfigField(
                name = "Threshold",
                description = "The health percentage below which this warning shows.",
                order = 1
        )
        public double threshold;

        @ConfigField(
                name = "Title Text",
                description = "The text of the title.",
                order = 2
        )
        public String titleText;

        @ConfigField(
                name = "Title Colour",
                description = "Customize the colour of the title.",
                order = 3
        )
        @ColorField(includeAlpha = false)
        public int titleColor;

        /**
         * Off by default in both levels, since the constructor does not set it.
         */
        @ConfigField(
                name = "Play Sound",
                description = "Play a sound.",
                order = 4
        )
        public boolean playSound = false;

        @ConfigField(
                name = "Sound",
                description = "The sound to play.",
                order = 5
        )
        @SoundField
        public String soundId = "minecraft:entity.warden.heartbeat";

        /**
         * Set only by the constructor, so medium gets 1.0 and low gets 1.5; both lie on the 0.1
         * grid between 0 and 2.
         */
        @ConfigField(
                name = "Volume",
                description = "Change the volume of the sound.",
                order = 6
        )
        @SliderField(
                min = 0.0,
                max = 2.0,
                step = 0.1,
                decimals = 1
        )
        public double volume;

        @ConfigField(
                name = "Pitch",
                description = "Change the pitch of the sound.",
                order = 7
        )
        @SliderField(
                min = 0.5,
                max = 2.0,
                step = 0.1,
                decimals = 1
        )
        public double pitch = 1.0;

        /**
         * Set only by the constructor: medium gets 1.0 and low gets 0.5, both inside 0 to 5.
         */
        @ConfigField(
                name = "Sound Cooldown",
                description = "The least time between two sounds, in seconds.",
                order = 8
        )
        @SliderField(
                min = 0.0,
                max = 5.0,
                step = 0.1,
                decimals = 1
        )
        public double soundCooldown;

        /**
         * Field initialisers run before this body, so playSound, soundId and pitch keep their
         * shared defaults while these five fields take the values passed in.
         */
        HealthLevelSettings(double threshold, String titleText, int titleColor, double volume, double soundCooldown) {
            this.threshold = threshold;
            this.titleText = titleText;
            this.titleColor = titleColor;
            this.volume = volume;
            this.soundCooldown = soundCooldown;
        }
    }
}
