/*
 * Holds the Discord status options: an enabled switch and four switches for what to show, all off
 * by default, then the custom text, which fills in only when Show Custom Text is on, per the
 * descriptions. Fields run from order 0 to 5.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Your status shown on Discord.
 */
@Environment(EnvType.CLIENT)
class DiscordRpcSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    @ConfigField(
            name = "Show Character",
            description = "Show your character.",
            order = 1
    )
    public boolean showCharacter = false;

    @ConfigField(
            name = "Show Realm",
            description = "Show your realm.",
            order = 2
    )
    public boolean showRealm = false;

    @ConfigField(
            name = "Show Area",
            description = "Show your area.",
            order = 3
    )
    public boolean showArea = false;

    @ConfigField(
            name = "Show Custom Text",
            description = "Show your own text.",
            order = 4
    )
    public boolean showCustom = false;

    /**
     * A plain String with no widget annotation; its default is used until the user changes it.
     */
    @ConfigField(
            name = "Custom Text",
            description = "The text to show.",
            order = 5
    )
    public String customText = "Vibing...";
}
