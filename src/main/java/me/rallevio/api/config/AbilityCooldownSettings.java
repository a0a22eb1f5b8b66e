/*
 * Holds the ability cooldown options as public mutable fields, listed in ConfigField order 0 to 5,
 * with the title and sound options kept as nested objects that are built here with this feature's
 * own text, colour and sound id. The class is package-private, so only code in this package can
 * name it.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.NestedConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The ability cooldown HUD, and the title and sound shown when the ability is ready.
 */
@Environment(EnvType.CLIENT)
class AbilityCooldownSettings {

    /**
     * With no name given, ConfigField falls back to the field name as the label; Enabled is only
     * the tooltip text.
     */
    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    @ConfigField(
            name = "View HUD",
            description = "Show the cooldown HUD.",
            order = 1
    )
    public boolean viewHud = true;

    @ConfigField(
            name = "Show Title",
            description = "Show a title on screen.",
            order = 2
    )
    public boolean showTitle = false;

    @ConfigField(
            name = "Play Sound",
            description = "Play a sound.",
            order = 3
    )
    public boolean playSound = false;

    /**
     * The string starts with one character written as a UTF-16 surrogate-pair escape; the int is
     * ARGB with 0xFF in its alpha byte.
     */
    @ConfigField(
            name = "Title",
            description = "Title settings.",
            order = 4
    )
    @NestedConfig
    public TitleSettings titleSettings = new TitleSettings("\ud83d\udc9c Ability Ready!", 0xFF4C2882);

    @ConfigField(
            name = "Sound",
            description = "Sound settings.",
            order = 5
    )
    @NestedConfig
    public SoundSettings soundSettings = new SoundSettings("minecraft:entity.player.levelup");
}
