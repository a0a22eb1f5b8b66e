/*
 * Holds two switches for auto swing: enabled, off by default, and a cooldown check that starts on,
 * so once enabled it only swings after the attack cooldown has recovered.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Swinging while the attack key is held.
 */
@Environment(EnvType.CLIENT)
class AutoSwingSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    @ConfigField(
            name = "Only If No Cooldown",
            description = "Only swing once the attack cooldown has recovered.",
            order = 1
    )
    public boolean onlyIfNoCooldown = true;
}
