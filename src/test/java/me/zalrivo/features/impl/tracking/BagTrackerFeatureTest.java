package me.zalrivo.features.impl.tracking;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bag drops, lootbag openings and boss defeats move the lifetime and pity counts the tracking HUD shows. */
class BagTrackerFeatureTest {
    /** Both tracking boxes on, every lifetime row shown (all are off by default). */
    static final String CONFIG = "{\"lifetimeStats\": {\"enabled\": true, \"companionBags\": true, \"royalBags\": true,"
            + " \"bloodshotBags\": true, \"voidbound\": true, \"unholy\": true, \"eventBags\": true, \"totalRuns\": true},"
            + " \"pityCounter\": {\"enabled\": true}}";
    /**
     * Boss names count toward pity only between two of these lines.
     */
    static final String SEPARATOR = "chat ===============================================";

    @BeforeAll
    static void enableTheTrackingBoxes() throws Exception {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", CONFIG);
    }

    /**
     * parseInt throws unless the shown value is a whole number.
     */
    private static int count(List<String> hud, String label) {
        return Integer.parseInt(Hud.valueOf(hud, label));
    }

    @Test
    void dropsOpeningsAndBossDefeatsShowInTheBoxes() {
        // Tests in this class share one client and its counts, so counts are compared with the
        // values before.
        List<String> before = run("connect play.telosrealms.com", "tick", "hud");
        // A bag drop followed by an opening sound counts a Royal bag and a run. The boss line
        // between separators counts Nebula's pity.
        List<String> after = run("float telos:entity/pouch/royal_totem", "sound noise:player.bags.open",
                SEPARATOR, "chat Nebula", SEPARATOR, "hud");

        assertEquals(count(before, "Royal") + 1, count(after, "Royal"), after::toString);
        assertEquals(count(before, "Total Runs") + 1, count(after, "Total Runs"), after::toString);
        assertEquals(count(before, "Bloodshot"), count(after, "Bloodshot"));
        assertEquals(1, count(after, "Nebula"), after::toString);
    }

    @Test
    void pityRisesOnlyBetweenSeparatorsAndTheMatchingBagEndsIt() {
        run("connect play.telosrealms.com", "tick");
        // The boss line counts only between two separators.
        List<String> hud = run("chat Ophanim", SEPARATOR, "chat Ophanim", SEPARATOR, "chat Ophanim", "hud");
        assertEquals(1, count(hud, "Ophanim"), hud::toString);

        // Bags of other rarities leave the pity alone; rune pouches, event bags and other sounds count no run.
        hud = run(SEPARATOR, "chat Ophanim", SEPARATOR, "float telos:entity/pouch/royal_totem", "float telos:entity/pouch/rune",
                "float telos:entity/pouch/halloween_totem", "sound noise:player.bags.close", "hud");
        // The Royal drop here comes with no opening sound, and the rune and event bags are other
        // kinds, so only the boss line adds pity.
        assertEquals(2, count(hud, "Ophanim"), hud::toString);
        int runs = count(hud, "Total Runs");
        int event = count(hud, "Event");

        // A bloodshot bag ends the pity of the boss's bloodshot item and says after how many runs.
        List<String> out = run("float telos:entity/pouch/bloodshot_totem", "hud");
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[chat] Pity » Ophanim dropped after 2 runs")), out::toString);
        assertEquals(0, count(out, "Ophanim"), out::toString);
        assertEquals(runs, count(out, "Total Runs"));
        assertEquals(event, count(out, "Event"));
    }

    @Test
    void countsSurviveARestart() throws Exception {
        // A fresh folder with the config written before each process starts, so its counts begin
        // at zero.
        Path dir = Path.of("restart-" + getClass().getSimpleName());
        GameClient.clean(dir);
        Files.createDirectories(dir.resolve("config/zalrivo"));
        Files.writeString(dir.resolve("config/zalrivo/configuration.json"), CONFIG);
        GameClient.runProcess(dir, "connect play.telosrealms.com", "tick", "float telos:entity/pouch/voidbound_totem",
                "sound noise:player.bags.open", SEPARATOR, "chat Valerion", SEPARATOR);

        // The last boss is not kept, but in a dungeon the box lists that dungeon's items.
        List<String> hud = GameClient.runProcess(dir, "connect play.telosrealms.com", "tab Area: Rustborn Kingdom", "tick 11", "hud");
        assertEquals("1", Hud.valueOf(hud, "Voidbound"), hud::toString);
        assertEquals("1", Hud.valueOf(hud, "Total Runs"), hud::toString);
        assertEquals("1", Hud.valueOf(hud, "Valerion"), hud::toString);
        // Nebula never dropped in this folder, so its pity is 0.
        assertEquals("0", Hud.valueOf(hud, "Nebula"), hud::toString);
    }
}
