/*
 * Holds the armour hiding options: an enabled switch, a choice between all players or only
 * yourself, and one switch for each armour slot plus custom helmets, in order 0 to 6. Every switch
 * but enabled starts on, so turning enabled on hides all listed pieces for all players. Unlike
 * most settings classes here, this one is public.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Hides worn armour pieces.
 */
@Environment(EnvType.CLIENT)
public class HideArmourSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * Starts true, so the default covers every player, not only your own.
     */
    @ConfigField(
            name = "Hide For All",
            description = "Hide the armour of every player, not only your own.",
            order = 1
    )
    public boolean hideForAll = true;

    @ConfigField(
            name = "Hide Helmets",
            description = "Hide helmets.",
            order = 2
    )
    public boolean hideHelmets = true;

    /**
     * A switch of its own next to Hide Helmets, so custom helmets can be shown or hidden apart
     * from ordinary ones.
     */
    @ConfigField(
            name = "Hide Custom Helmets",
            description = "Hide custom helmets.",
            order = 3
    )
    public boolean hideCustomHelmets = true;

    @ConfigField(
            name = "Hide Chestplates",
            description = "Hide chestplates.",
            order = 4
    )
    public boolean hideChestplates = true;

    @ConfigField(
            name = "Hide Leggings",
            description = "Hide leggings.",
            order = 5
    )
    public boolean hideLeggings = true;

    @ConfigField(
            name = "Hide Boots",
            description = "Hide boots.",
            order = 6
    )
    public boolean hideBoots = true;
}
