/*
 * Client-only settings for a session timer display: an on/off switch, a time format choice, two
 * colours, and five flags that pick which totals are shown. Unlike the other settings classes
 * here, it starts enabled.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.CycleField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
class SessionManagerSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = true;

    /**
     * The default has to match one of the option strings exactly, and it is the first option.
     * Nothing in this class rejects a value outside that list when it is set through
     * ConfigClass.setField.
     */
    @ConfigField(
            name = "Time Format",
            description = "Choose how the time is formatted.",
            order = 1
    )
    @CycleField(
            options = {"HH:MM:SS", "00h 00m 00s"}
    )
    public String timeFormat = "HH:MM:SS";

    /**
     * Both colours here set includeAlpha to true, unlike the colours in PityCounterSettings.
     */
    @ConfigField(
            name = "Text Colour",
            description = "Customize the colour of the title and labels.",
            order = 2
    )
    @ColorField(includeAlpha = true)
    public int textColor = 0xFF4C2882;

    @ConfigField(
            name = "Value Colour",
            description = "Customize the colour of the time/values.",
            order = 3
    )
    @ColorField(includeAlpha = true)
    public int valueColor = 0xFFFFFFFF;

    @ConfigField(
            name = "Total Playtime",
            description = "Toggle the display of total session playtime.",
            order = 4
    )
    public boolean showSessionPlaytime = true;

    @ConfigField(
            name = "Nexus",
            description = "Toggle the display of time spent in The Nexus.",
            order = 5
    )
    public boolean showTimeInNexus = true;

    @ConfigField(
            name = "Dungeons",
            description = "Toggle the display of time spent in dungeons.",
            order = 6
    )
    public boolean showTimeInDungeons = true;

    @ConfigField(
            name = "Realm",
            description = "Toggle the display of time spent in the realm.",
            order = 7
    )
    public boolean showTimeInRealm = true;

    @ConfigField(
            name = "Show Fame Gained",
            description = "Toggle the display of fame gained this session.",
            order = 8
    )
    public boolean showFameGained = true;
}
