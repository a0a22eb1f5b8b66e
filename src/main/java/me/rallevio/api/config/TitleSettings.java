/*
 * One on-screen title: its text, how long it stays, its colour and its scale. The text and the
 * colour have no defaults and come from the package-private constructor, while the duration and
 * the scale start at fixed values.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.SliderField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The on-screen title a feature shows when it triggers. Nature's Gift and Ability Cooldown each
 * hold one, with their own default text and colour.
 */
@Environment(EnvType.CLIENT)
class TitleSettings {

    /**
     * Has no initializer, so the constructor alone sets it.
     */
    @ConfigField(
            name = "Title Text",
            description = "The text of the title.",
            order = 1
    )
    public String titleText;

    /**
     * A double counted in ticks with no slider bounds; the default 40 ticks is two seconds at the
     * game's 20 ticks per second.
     */
    @ConfigField(
            name = "Duration",
            description = "How long the title stays, in ticks.",
            order = 2
    )
    public double duration = 40.0;

    /**
     * Has no initializer and alpha is left out of the picker, so the owner's constructor argument
     * should carry its own alpha byte.
     */
    @ConfigField(
            name = "Title Colour",
            description = "Customize the colour of the title.",
            order = 3
    )
    @ColorField(includeAlpha = false)
    public int titleColor;

    /**
     * The slider runs from 0.5 to 5.0 in steps of 0.1, which gives 46 positions, and the default
     * 2.0 doubles the size.
     */
    @ConfigField(
            name = "Text Scale",
            description = "Change the size of the title.",
            order = 4
    )
    @SliderField(
            min = 0.5,
            max = 5.0,
            step = 0.1,
            decimals = 1
    )
    public double textScale = 2.0;

    /**
     * Package-private, so only classes in this config package build titles.
     */
    TitleSettings(String titleText, int titleColor) {
        this.titleText = titleText;
        this.titleColor = titleColor;
    }
}
