/*
 * Maps each dungeon's area name to the boss whose defeat completes it, so an area string can be
 * turned into a dungeon and then a BossData. Most entries point at BossData's same-named
 * placeholder boss, and a few point at a named boss instead. Lookup is a linear, exact,
 * case-sensitive scan in declaration order.
 */
package me.zalrivo.utils.data.models;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Dungeons, keyed by the area name the server shows while the player is inside. Defeating
 * finalBoss completes the dungeon.
 */
@Environment(EnvType.CLIENT)
public enum DungeonData {
    SKULL_CAVERN("Skull Cavern", BossData.SKULL_CAVERN),
    THORNWOOD_WARGROVE("Thornwood Wargrove", BossData.THORNWOOD_WARGROVE),
    GOBLIN_LAIR("Goblin Lair", BossData.GOBLIN_LAIR),
    DESERT_TEMPLE("Desert Temple", BossData.DESERT_TEMPLE),
    TOMB_OF_SHADOWS("Tomb of Shadows", BossData.TOMB_OF_SHADOWS),
    SAKURA_SHRINE("Sakura Shrine", BossData.SAKURA_SHRINE),
    SECLUDED_WOODLAND("Secluded Woodland", BossData.SECLUDED_WOODLAND),
    ABYSS_OF_DEMONS("Abyss of Demons", BossData.ABYSS_OF_DEMONS),
    UNDEAD_LAIR("Undead Lair", BossData.UNDEAD_LAIR),
    ICE_CAVE("Ice Cave", BossData.ICE_CAVE),
    DWARVEN_FROSTKEEP("Dwarven Frostkeep", BossData.DWARVEN_FROSTKEEP),
    TREASURE_CAVE("Treasure Cave", BossData.TREASURE_CAVE),
    DEPTHS_OF_PURGATORY("Depths of Purgatory", BossData.DEPTHS_OF_PURGATORY),
    FROZEN_RUINS("Frozen Ruins", BossData.FROZEN_RUINS),
    KOBOLDS_DEN("Kobolds Den", BossData.KOBOLDS_DEN),
    CORVUS_CRYPT("Corvus Crypt", BossData.CORVUS_CRYPT),
    /**
     * The area and the boss differ here: the area is "Omnipotents Citadel", but its final boss is
     * OMNIPOTENT, whose bloodshot pity a clear advances.
     */
    OMNIPOTENTS_CITADEL("Omnipotents Citadel", BossData.OMNIPOTENT),
    FUNGAL_CAVERN("Fungal Cavern", BossData.FUNGAL_CAVERN),
    CORSAIRS_CONDUCTORIUM("Corsairs Conductorium", BossData.CORSAIRS_CONDUCTORIUM),
    FREDDYS_PIZZERIA("Freddys Pizzeria", BossData.FREDDYS_PIZZERIA),
    CHRONOS("Chronos", BossData.CHRONOS),
    ANUBIS_LAIR("Anubis Lair", BossData.ANUBIS_LAIR),
    CULTISTS_HIDEOUT("Cultists Hideout", BossData.CULTISTS_HIDEOUT),
    ILLARIUS_HIDEOUT("Illarius Hideout", BossData.ILLARIUS_HIDEOUT),
    VOID("Void", BossData.VOID),
    RAPHS_CASTLE("Raphs Castle", BossData.RAPHS_CASTLE),
    RAPHS_CHAMBER("Raphs Chamber", BossData.RAPHAEL),
    /**
     * VOIDED_OMNIPOTENT carries two pity items, its bloodshot and Nihility.
     */
    TENEBRIS("Tenebris", BossData.VOIDED_OMNIPOTENT),
    RESOUNDING_RUINS("Resounding Ruins", BossData.RESOUNDING_RUINS),
    DREADWOOD_THICKET("Dreadwood Thicket", BossData.DREADWOOD_THICKET),
    // Three parts, one boss each; Ophanim ends the run.
    RUSTBORN_KINGDOM("Rustborn Kingdom", BossData.OPHANIM),
    // Asmodeus, then Seraphim.
    CELESTIALS_PROVINCE("Celestials Province", BossData.SERAPHIM),
    /**
     * Both true bosses carry two pity items: their bloodshot first, then the unholy drop.
     */
    SERAPHS_DOMAIN("Seraphs Domain", BossData.TRUE_SERAPH),
    DAWN_OF_CREATION("Dawn of Creation", BossData.TRUE_OPHAN);

    public final String areaName;
    public final BossData finalBoss;

    DungeonData(String areaName, BossData finalBoss) {
        this.areaName = areaName;
        this.finalBoss = finalBoss;
    }

    /**
     * The dungeon whose area name equals the given area, or null (also for null).
     */
    public static DungeonData findByKey(String area) {
        // No two area names are equal, so the first match is the only one. Nothing is trimmed or
        // case-folded, so "void" or "Void " finds nothing.
        for (DungeonData dungeon : values()) {
            if (dungeon.areaName.equals(area)) {
                return dungeon;
            }
        }
        // A null area also lands here, since equals(null) is false for every constant, so callers
        // must check before reading finalBoss.
        return null;
    }
}
