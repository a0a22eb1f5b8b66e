/*
 * One sound choice with its volume and pitch. The package-private constructor sets only the sound
 * id, so each owner picks its own default sound.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.SliderField;
import me.rallevio.api.annotations.widgets.SoundField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The sound a feature plays when it triggers. Nature's Gift and Ability Cooldown each hold one,
 * with their own default sound.
 */
@Environment(EnvType.CLIENT)
class SoundSettings {

    /**
     * Has no initializer, so its value comes only from the constructor; order starts at 1 here.
     */
    @ConfigField(
            name = "Sound",
            description = "The sound to play.",
            order = 1
    )
    @SoundField
    public String soundId;

    /**
     * The slider runs from 0.0 to 2.0 in steps of 0.1, which gives 21 positions shown with one
     * decimal.
     */
    @ConfigField(
            name = "Volume",
            description = "Change the volume of the sound.",
            order = 2
    )
    @SliderField(
            min = 0.0,
            max = 2.0,
            step = 0.1,
            decimals = 1
    )
    public double volume = 1.0;

    /**
     * The slider runs from 0.5 to 2.0 in steps of 0.1, which gives 16 positions, with 1.0 as the
     * default.
     */
    @ConfigField(
            name = "Pitch",
            description = "Change the pitch of the sound.",
            order = 3
    )
    @SliderField(
            min = 0.5,
            max = 2.0,
            step = 0.1,
            decimals = 1
    )
    public double pitch = 1.0;

    /**
     * Package-private, so only classes in this config package can build one.
     */
    SoundSettings(String soundId) {
        this.soundId = soundId;
    }
}
