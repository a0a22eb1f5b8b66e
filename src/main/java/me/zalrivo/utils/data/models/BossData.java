package me.zalrivo.utils.data.models;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Bosses whose defeat the mod tracks. The server announces a defeat with the boss's name on its
 * own line between two separator lines; that trimmed line is the boss's key, which is its label
 * ("Valerion", "Voided Omnipotent").
 * <p>
 * The dungeons whose boss is not named anywhere in the mod get a boss labelled with the
 * dungeon's own name and no pity items.
 */
@Environment(EnvType.CLIENT)
public enum BossData {
    /**
     * findByKey returns the first constant whose label equals the line, so labels must stay unique
     * across all constants.
     */
    OMNIPOTENT("Omnipotent", BossType.DUNGEON, Item.OMNIPOTENT),
    PRISMARA("Prismara", BossType.DUNGEON, Item.PRISMARA),
    CHRONOS("Chronos", BossType.DUNGEON, Item.CHRONOS),
    KURVAROS("Kurvaros", BossType.DUNGEON, Item.KURVAROS),
    SILEX("Silex", BossType.DUNGEON, Item.SILEX),
    SOLARFLARE("Solarflare", BossType.DUNGEON, Item.SOLARFLARE),
    MALTHAR("Malthar", BossType.DUNGEON, Item.MALTHAR),
    AETHERIS("Aetheris", BossType.DUNGEON, Item.AETHERIS),
    RAPHAEL("Raphael", BossType.DUNGEON, Item.RAPHAEL),
    /**
     * A defeat of a boss with several items advances every one of their pity counters.
     */
    VOIDED_OMNIPOTENT("Voided Omnipotent", BossType.DUNGEON, Item.VOIDED_OMNIPOTENT, Item.NIHILITY),
    ASMODEUS("Asmodeus", BossType.DUNGEON, Item.ASMODEUS),
    SERAPHIM("Seraphim", BossType.DUNGEON, Item.SERAPHIM),
    VALERION("Valerion", BossType.DUNGEON, Item.VALERION),
    NEBULA("Nebula", BossType.DUNGEON, Item.NEBULA),
    OPHANIM("Ophanim", BossType.DUNGEON, Item.OPHANIM),
    /**
     * The bloodshot counter is listed before the unholy drop. Both counters advance on each
     * defeat.
     */
    TRUE_SERAPH("True Seraph", BossType.DUNGEON, Item.TRUE_SERAPH_BLOODSHOT, Item.TRUE_SERAPH),
    TRUE_OPHAN("True Ophan", BossType.DUNGEON, Item.TRUE_OPHAN_BLOODSHOT, Item.TRUE_OPHAN),

    WARDEN("Warden", BossType.WORLD, Item.WARDEN),
    HERALD("Herald", BossType.WORLD, Item.HERALD),
    REAPER("Reaper", BossType.WORLD, Item.REAPER),
    SYLVARIS("Sylvaris", BossType.WORLD, Item.SYLVARIS),
    UNREST("Unrest", BossType.WORLD, Item.UNREST),
    DEFENDER("Defender", BossType.WORLD, Item.DEFENDER),

    /**
     * These labels equal the area names in DungeonData. The same string therefore names the
     * dungeon and its boss.
     */
    SKULL_CAVERN("Skull Cavern", BossType.DUNGEON),
    THORNWOOD_WARGROVE("Thornwood Wargrove", BossType.DUNGEON),
    GOBLIN_LAIR("Goblin Lair", BossType.DUNGEON),
    DESERT_TEMPLE("Desert Temple", BossType.DUNGEON),
    TOMB_OF_SHADOWS("Tomb of Shadows", BossType.DUNGEON),
    SAKURA_SHRINE("Sakura Shrine", BossType.DUNGEON),
    SECLUDED_WOODLAND("Secluded Woodland", BossType.DUNGEON),
    ABYSS_OF_DEMONS("Abyss of Demons", BossType.DUNGEON),
    UNDEAD_LAIR("Undead Lair", BossType.DUNGEON),
    ICE_CAVE("Ice Cave", BossType.DUNGEON),
    DWARVEN_FROSTKEEP("Dwarven Frostkeep", BossType.DUNGEON),
    TREASURE_CAVE("Treasure Cave", BossType.DUNGEON),
    DEPTHS_OF_PURGATORY("Depths of Purgatory", BossType.DUNGEON),
    FROZEN_RUINS("Frozen Ruins", BossType.DUNGEON),
    KOBOLDS_DEN("Kobolds Den", BossType.DUNGEON),
    CORVUS_CRYPT("Corvus Crypt", BossType.DUNGEON),
    FUNGAL_CAVERN("Fungal Cavern", BossType.DUNGEON),
    CORSAIRS_CONDUCTORIUM("Corsairs Conductorium", BossType.DUNGEON),
    FREDDYS_PIZZERIA("Freddys Pizzeria", BossType.DUNGEON),
    ANUBIS_LAIR("Anubis Lair", BossType.DUNGEON),
    CULTISTS_HIDEOUT("Cultists Hideout", BossType.DUNGEON),
    ILLARIUS_HIDEOUT("Illarius Hideout", BossType.DUNGEON),
    VOID("Void", BossType.DUNGEON),
    RAPHS_CASTLE("Raphs Castle", BossType.DUNGEON),
    RESOUNDING_RUINS("Resounding Ruins", BossType.DUNGEON),
    DREADWOOD_THICKET("Dreadwood Thicket", BossType.DUNGEON);

    private final String label;
    private final BossType bossType;
    private final Item[] items;

    /**
     * With varargs, a constant given no items gets an empty array, never null.
     */
    BossData(String label, BossType bossType, Item... items) {
        this.label = label;
        this.bossType = bossType;
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public BossType getBossType() {
        return bossType;
    }

    /**
     * The drops whose pity counter a defeat of this boss advances.
     */
    public Item[] getItems() {
        // Returns the constant's own array, not a copy. It is empty for the bosses named after
        // their dungeon.
        return items;
    }

    /**
     * The boss whose key equals the given (trimmed) chat line, or empty.
     */
    public static Optional<BossData> findByKey(String line) {
        // The comparison is exact and case-sensitive, and the caller must trim the line. A null
        // line gives empty, because equals(null) is false.
        for (BossData boss : values()) {
            if (boss.label.equals(line)) {
                return Optional.of(boss);
            }
        }
        return Optional.empty();
    }
}
