package me.zalrivo.utils.data.models;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Drops with a pity counter, one per pity type. The counters are stored under the normalised
 * name, so the constant name ("TRUE_SERAPH_BLOODSHOT") and the display name ("True Seraph
 * Bloodshot") read the same counter.
 * <p>
 * Texture paths are placeholder sprites of the "minecraft:blocks" atlas.
 */
@Environment(EnvType.CLIENT)
public enum Item {
    /**
     * Each constant name without underscores, lower-cased, equals its display name without spaces,
     * lower-cased. For example, VOIDED_OMNIPOTENT and "Voided Omnipotent" both give
     * "voidedomnipotent". New constants must keep this, or the two spellings read different
     * counters.
     */
    OMNIPOTENT("Omnipotent", Rarity.BLOODSHOT, "item/red_dye"),
    PRISMARA("Prismara", Rarity.BLOODSHOT, "item/red_dye"),
    CHRONOS("Chronos", Rarity.BLOODSHOT, "item/red_dye"),
    KURVAROS("Kurvaros", Rarity.BLOODSHOT, "item/red_dye"),
    SILEX("Silex", Rarity.BLOODSHOT, "item/red_dye"),
    SOLARFLARE("Solarflare", Rarity.BLOODSHOT, "item/red_dye"),
    MALTHAR("Malthar", Rarity.BLOODSHOT, "item/red_dye"),
    AETHERIS("Aetheris", Rarity.BLOODSHOT, "item/red_dye"),
    RAPHAEL("Raphael", Rarity.BLOODSHOT, "item/red_dye"),
    VOIDED_OMNIPOTENT("Voided Omnipotent", Rarity.BLOODSHOT, "item/red_dye"),
    WARDEN("Warden", Rarity.BLOODSHOT, "item/red_dye"),
    HERALD("Herald", Rarity.BLOODSHOT, "item/red_dye"),
    REAPER("Reaper", Rarity.BLOODSHOT, "item/red_dye"),
    SYLVARIS("Sylvaris", Rarity.BLOODSHOT, "item/red_dye"),
    UNREST("Unrest", Rarity.BLOODSHOT, "item/red_dye"),
    DEFENDER("Defender", Rarity.BLOODSHOT, "item/red_dye"),
    ASMODEUS("Asmodeus", Rarity.BLOODSHOT, "item/red_dye"),
    SERAPHIM("Seraphim", Rarity.BLOODSHOT, "item/red_dye"),
    VALERION("Valerion", Rarity.BLOODSHOT, "item/red_dye"),
    NEBULA("Nebula", Rarity.BLOODSHOT, "item/red_dye"),
    OPHANIM("Ophanim", Rarity.BLOODSHOT, "item/red_dye"),
    // Shown in Tenebris next to the Voided Omnipotent bloodshot, with the voidbound icon.
    NIHILITY("Nihility", Rarity.VOIDBOUND, "item/purple_dye"),

    // The unholy drops of the two true bosses (Holy Cross and Pendant of Sin) and their
    // bloodshots.
    TRUE_SERAPH("True Seraph", Rarity.UNHOLY, "item/white_dye"),
    TRUE_OPHAN("True Ophan", Rarity.UNHOLY, "item/white_dye"),
    TRUE_SERAPH_BLOODSHOT("True Seraph Bloodshot", Rarity.BLOODSHOT, "item/red_dye"),
    TRUE_OPHAN_BLOODSHOT("True Ophan Bloodshot", Rarity.BLOODSHOT, "item/red_dye");

    private final String displayName;
    private final Rarity rarity;
    private final String texturePath;

    Item(String displayName, Rarity rarity, String texturePath) {
        this.displayName = displayName;
        this.rarity = rarity;
        this.texturePath = texturePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The pity command and the pity HUD pick their colours from this value.
     */
    public Rarity getRarity() {
        return rarity;
    }

    /**
     * A sprite path in the "minecraft:blocks" atlas. Every bloodshot shares "item/red_dye".
     */
    public String getTexturePath() {
        return texturePath;
    }
}
