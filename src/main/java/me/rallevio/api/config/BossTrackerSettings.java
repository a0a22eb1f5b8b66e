/*
 * Holds the boss tracker options: switches for auto tracking, the HUD and waypoints, a HUD text
 * colour, and a nested waypoint group shown after them at order 5. The top-level fields run from
 * order 0 to 5, while the waypoint group numbers its own fields from 1, since its order only ranks
 * fields inside that group.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.CycleField;
import me.rallevio.api.annotations.widgets.NestedConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tracks bosses in a HUD and with waypoints.
 */
@Environment(EnvType.CLIENT)
class BossTrackerSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    @ConfigField(
            name = "Auto Track Bosses",
            description = "Track bosses without being asked.",
            order = 1
    )
    public boolean autoTrackBosses = true;

    @ConfigField(
            name = "Show HUD",
            description = "Show the boss tracker HUD.",
            order = 2
    )
    public boolean toggleHUD = true;

    /**
     * includeAlpha is false, so the picker leaves out the alpha byte, yet the default still
     * carries 0xFF in its top byte.
     */
    @ConfigField(
            name = "HUD Text Colour",
            description = "Customize the colour of the HUD text.",
            order = 3
    )
    @ColorField(includeAlpha = false)
    public int hudTextColor = 0xFF4C2882;

    @ConfigField(
            name = "Show Waypoints",
            description = "Show boss waypoints.",
            order = 4
    )
    public boolean toggleWaypoints = true;

    /**
     * The field starts with a new WaypointSettings, so the group is never null on a fresh
     * instance.
     */
    @ConfigField(
            name = "Waypoints",
            description = "Waypoint settings.",
            order = 5
    )
    @NestedConfig
    public WaypointSettings waypointSettings = new WaypointSettings();

    /**
     * Has no constructor of its own, so every default comes from the field initialisers below.
     */
    @Environment(EnvType.CLIENT)
    static class WaypointSettings {
        @ConfigField(
                name = "Background",
                description = "Draw a background behind the waypoint text.",
                order = 1
        )
        public boolean toggleBackground = true;

        @ConfigField(
                name = "Waypoint Colour",
                description = "Customize the colour of the waypoint.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int color = 0xFFFFFFFF;

        @ConfigField(
                name = "Alive Player Colour",
                description = "Customize the colour of the calling player's name while the boss is alive.",
                order = 3
        )
        @ColorField(includeAlpha = false)
        public int alivePlayerColor = 0xFF009B16;

        @ConfigField(
                name = "Portal Player Colour",
                description = "Customize the colour of the calling player's name while the portal is open.",
                order = 4
        )
        @ColorField(includeAlpha = false)
        public int portalPlayerColor = 0xFFC00000;

        /**
         * The default is the first of the three options, spelled exactly as listed.
         */
        @ConfigField(
                name = "Style",
                description = "Show the label, the text or both.",
                order = 5
        )
        @CycleField(
                options = {"Label & Text", "Label Only", "Text Only"}
        )
        public String style = "Label & Text";
    }
}
