package me.zalrivo.utils.data.models;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Rarity of a tracked drop; the pity command and the pity HUD pick their colours by it.
 */
@Environment(EnvType.CLIENT)
public enum Rarity {
    /**
     * Of these, only BLOODSHOT, VOIDBOUND and UNHOLY are used by Item constants.
     */
    IRRADIATED,
    GILDED,
    ROYAL,
    BLOODSHOT,
    VOIDBOUND,
    UNHOLY,
    COMPANION,
    RUNE
}
