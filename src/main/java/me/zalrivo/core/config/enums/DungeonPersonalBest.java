/*
 * Enumerates dungeons, each pairing a camel-case key prefixed "pb" with a display name.
 * fromFieldName maps a key back to its constant, ignoring case, and throws on anything unknown.
 */
package me.zalrivo.core.config.enums;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum DungeonPersonalBest {
    SKULL_CAVERN("pbSkullCavern", "Skull Cavern"),
    THORNWOOD_WARGROVE("pbThornwoodWargrove", "Thornwood Wargrove"),
    GOBLIN_LAIR("pbGoblinLair", "Goblin Lair"),
    DESERT_TEMPLE("pbDesertTemple", "Desert Temple"),
    TOMB_OF_SHADOWS("pbTombOfShadows", "Tomb of Shadows"),
    SAKURA_SHRINE("pbSakuraShrine", "Sakura Shrine"),
    SECLUDED_WOODLAND("pbSecludedWoodland", "Secluded Woodland"),
    ABYSS_OF_DEMONS("pbAbyssOfDemons", "Abyss of Demons"),
    UNDEAD_LAIR("pbUndeadLair", "Undead Lair"),
    ICE_CAVE("pbIceCave", "Ice Cave"),
    DWARVEN_FROSTKEEP("pbDwarvenFrostkeep", "Dwarven Frostkeep"),
    TREASURE_CAVE("pbTreasureCave", "Treasure Cave"),
    DEPTHS_OF_PURGATORY("pbDepthsOfPurgatory", "Depths of Purgatory"),
    FROZEN_RUINS("pbFrozenRuins", "Frozen Ruins"),
    KOBOLDS_DEN("pbKoboldsDen", "Kobolds Den"),
    CORVUS_CRYPT("pbCorvusCrypt", "Corvus Crypt"),
    OMNIPOTENTS_CITADEL("pbOmnipotentsCitadel", "Omnipotents Citadel"),
    FUNGAL_CAVERN("pbFungalCavern", "Fungal Cavern"),
    CORSAIRS_CONDUCTORIUM("pbCorsairsConductorium", "Corsairs Conductorium"),
    FREDDYS_PIZZERIA("pbFreddysPizzeria", "Freddys Pizzeria"),
    CHRONOS("pbChronos", "Chronos"),
    ANUBIS_LAIR("pbAnubisLair", "Anubis Lair"),
    CULTISTS_HIDEOUT("pbCultistsHideout", "Cultists Hideout"),
    ILLARIUS_HIDEOUT("pbIllariusHideout", "Illarius Hideout"),
    VOID("pbVoid", "Void"),
    RAPHS_CASTLE("pbRaphsCastle", "Raphs Castle"),
    RAPHS_CHAMBER("pbRaphsChamber", "Raphs Chamber"),
    TENEBRIS("pbTenebris", "Tenebris"),
    RESOUNDING_RUINS("pbResoundingRuins", "Resounding Ruins"),
    DREADWOOD_THICKET("pbDreadwoodThicket", "Dreadwood Thicket");

    /**
     * Key matched by fromFieldName; every constant's key is distinct even ignoring case, so a
     * lookup can match at most one constant.
     */
    private final String fieldName;
    private final String displayName;

    DungeonPersonalBest(String fieldName, String displayName) {
        this.fieldName = fieldName;
        this.displayName = displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Scans values() in declaration order, so each call is linear in the number of constants. For
     * example, "PBVOID" and "pbvoid" both return VOID. A null argument matches nothing, because
     * equalsIgnoreCase returns false for null, so it ends in the exception.
     */
    public static DungeonPersonalBest fromFieldName(String fieldName) {
        for (DungeonPersonalBest type : values()) {
            if (type.fieldName.equalsIgnoreCase(fieldName)) {
                return type;
            }
        }
        // There is no null-returning fallback, so callers must either catch
        // IllegalArgumentException or pass only known keys.
        throw new IllegalArgumentException("Unknown dungeon type field name: " + fieldName);
    }
}
