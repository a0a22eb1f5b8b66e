package me.zalrivo.features.impl.visual;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dungeon timer, switched on in the config: started by entering a dungeon world, splits,
 * Rustborn Kingdom's parts, the summary and the personal bests.
 */
class DungeonTimerTest {
    private static final String CONFIG = "{\"dungeonTimer\": {\"enabled\": true}}";
    private static final String SEPARATOR = "chat ===============================================";
    /**
     * When the last enter returned, in milliseconds; shared by every test in this class.
     */
    private static long lastStart;

    @BeforeAll
    static void enableTheTimer() throws IOException {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", CONFIG);
    }

    /**
     * Joins, sets the area, enters a dungeon world and ticks; the timer starts on the 41st tick.
     * The timer takes a dungeon world entered within 3 s of its last start for part of that
     * start, so this waits out those 3 s first.
     */
    private static List<String> enter(String area, int ticks) throws InterruptedException {
        run("connect play.telosrealms.com", "tick", "tab Area: " + area);
        // Waits until 3.1 s after the last start, leaving 100 ms past the 3 s window.
        Thread.sleep(Math.max(0, lastStart + 3100 - System.currentTimeMillis()));
        List<String> out = run("world telos:dungeon_test", "tick " + ticks, "hud");
        // Taken after the ticks, so it is no earlier than the timer's start.
        lastStart = System.currentTimeMillis();
        return out;
    }

    /** The server's boss-defeat announcement: the boss's label between two separator lines. */
    private static List<String> defeat(String boss) {
        return run(SEPARATOR, "chat " + boss, SEPARATOR);
    }

    private static List<String> hudTexts(List<String> out) {
        // HUD rows are drawn at x = 120; keeping the quotes makes the rows compare as whole
        // strings.
        return out.stream().filter(line -> line.startsWith("[draw] text 120,")).map(line -> line.substring(line.indexOf('"'))).toList();
    }

    private static String lineWith(List<String> out, String text) {
        return out.stream().filter(line -> line.contains(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + out));
    }

    @Test
    void enteringADungeonStartsTheTimerAndTheFinalBossPrintsTheSummary() throws InterruptedException {
        // Outside a run a defeat only raises the pity counters (kept under the item's constant
        // name, read by the timer as "True Seraph Bloodshot").
        run("connect play.telosrealms.com", "tick");
        // Outside a run no "Defeated" line is printed.
        assertTrue(defeat("True Seraph").stream().noneMatch(line -> line.contains("Defeated")));
        // 40 ticks stop one short of the start, so nothing is drawn yet.
        assertEquals(List.of(), hudTexts(enter("Seraphs Domain", 40)));
        // The 41st tick starts the timer.
        List<String> hud = hudTexts(run("tick", "hud"));
        // Row 1 is the running time, checked apart because its value changes.
        assertEquals(List.of("\"Dungeon: Seraphs Domain\"", "\"Personal Best: None\""), List.of(hud.get(0), hud.get(2)), hud::toString);
        assertTrue(hud.get(1).startsWith("\"Current Time: 0."), hud::toString);

        List<String> summary = defeat("True Seraph");
        assertTrue(summary.stream().anyMatch(line -> line.matches("\\[chat] +Seraphs Domain")), summary::toString);
        // Both pity counters read 1 in the summary, after the defeat before the run.
        assertTrue(lineWith(summary, "Bloodshot (").contains("Bloodshot (1) | ") && lineWith(summary, "Holy Cross").contains("Holy Cross (1)"), summary::toString);
        // With no personal best yet, any finish is a record.
        assertTrue(lineWith(summary, "💀 Defeated True Seraph in ").endsWith("s 🔥 NEW RECORD!"), summary::toString);
        assertEquals("\"Dungeon (Completed): Seraphs Domain\"", hudTexts(run("hud")).get(0));

        // Leaving the dungeon world clears the timer.
        assertEquals(List.of(), hudTexts(run("world minecraft:overworld", "tick", "hud")));
    }

    @Test
    void splitDungeonRecordsEachBossAsASplit() throws InterruptedException {
        enter("Celestials Province", 41);
        List<String> split = defeat("Asmodeus");
        // The first boss of a split dungeon prints a split line instead of the summary.
        assertTrue(lineWith(split, "☄ Split: Defeated Asmodeus in ").endsWith("s 🔥 NEW RECORD!"), split::toString);
        List<String> hud = hudTexts(run("hud"));
        // Row 1 holds the finished split and row 2 runs the next one.
        assertTrue(hud.get(1).startsWith("\"Asmodeus: ") && hud.get(2).startsWith("\"Split 2: "), hud::toString);

        List<String> summary = defeat("Seraphim");
        // The summary lists each boss of the run and the whole run, each with its own record.
        assertTrue(lineWith(summary, "💀 Defeated Asmodeus in ").endsWith("s 🔥 NEW RECORD!"), summary::toString);
        assertTrue(lineWith(summary, "💀 Defeated Seraphim in ").endsWith("s 🔥 NEW RECORD!"), summary::toString);
        assertTrue(lineWith(summary, "Completed Celestials Province in ").endsWith("s 🔥 NEW RECORD!"), summary::toString);
    }

    @Test
    void personalBestIsKeptOnlyForFasterRuns() throws InterruptedException {
        // A slow first run is a record, a faster one too (with the gain), a slower one is not.
        enter("Tenebris", 41);
        // Makes the first run slow, so the next one beats it.
        Thread.sleep(3100);
        assertTrue(lineWith(defeat("Voided Omnipotent"), "Defeated Voided Omnipotent in ").endsWith("s 🔥 NEW RECORD!"));

        enter("Tenebris", 41);
        String faster = lineWith(defeat("Voided Omnipotent"), "Defeated Voided Omnipotent in ");
        // A beaten best prints the gain after the record mark.
        assertTrue(faster.contains("s 🔥 NEW RECORD! (-"), faster);

        enter("Tenebris", 41);
        // Keeps this run slower than the second one, so it prints the best with the "+" difference
        // and no record.
        Thread.sleep(300);
        String slower = lineWith(defeat("Voided Omnipotent"), "Defeated Voided Omnipotent in ");
        assertTrue(slower.contains("s (⭐ ") && slower.contains(" | +") && !slower.contains("NEW RECORD"), slower);
    }

    @Test
    void aDungeonWorldWhoseAreaIsNoDungeonStartsNothing() throws InterruptedException {
        // The dungeon world alone starts nothing; the tab area must name a dungeon.
        assertEquals(List.of(), hudTexts(enter("The Nexus", 41)));
    }

    @Test
    void rustbornKingdomPartIsToldByTheBlocksAroundThePlayer() throws InterruptedException {
        List<String> hud = hudTexts(enter("Rustborn Kingdom", 41));
        assertTrue(hud.get(1).startsWith("\"Valerion: "), hud::toString);

        // Its parts are separate worlds, told apart by the blocks around the player: andesite is
        // the second part, so the first boss becomes a split.
        List<String> nebula = run("world telos:dungeon_rustborn_2", "block 2 0 1 minecraft:andesite", "tick 41", "hud");
        assertTrue(nebula.stream().anyMatch(line -> line.contains("☄ Split: Defeated Valerion in ")), nebula::toString);
        hud = hudTexts(nebula);
        assertTrue(hud.get(1).startsWith("\"Valerion: ") && hud.get(2).startsWith("\"Nebula: "), hud::toString);

        // Mossy stone is the first part again: the player was sent back, and its split is dropped.
        hud = hudTexts(run("world telos:dungeon_rustborn_3", "block -1 0 2 minecraft:mossy_cobblestone", "tick 41", "hud"));
        assertTrue(hud.get(1).startsWith("\"Valerion: ") && hud.get(2).startsWith("\"Current Time: "), hud::toString);
    }

    @Test
    void personalBestIsKeptAcrossARestart() throws Exception {
        // Its own folder, cleaned first, so both processes start from no personal best and the
        // second reads only what the first saved.
        Path dir = Path.of("restart-" + getClass().getSimpleName());
        GameClient.clean(dir);
        Files.createDirectories(dir.resolve("config/zalrivo"));
        Files.writeString(dir.resolve("config/zalrivo/configuration.json"), CONFIG);
        String[] raphsChamber = {"connect play.telosrealms.com", "tick", "tab Area: Raphs Chamber", "world telos:dungeon_raph", "tick 41", "hud",
            SEPARATOR, "chat Raphael", SEPARATOR};

        String first = lineWith(GameClient.runProcess(dir, raphsChamber), "Defeated Raphael in ");
        // Takes the seconds from "... in 12.34s ...".
        float time = Float.parseFloat(first.replaceAll(".* in ([\\d.]+)s .*", "$1"));

        List<String> second = GameClient.runProcess(dir, raphsChamber);
        // Drops the optional trailing "s" so the value parses as a number.
        String best = lineWith(second, "\"Personal Best: ").replaceAll(".*Personal Best: (.*?)s?\"$", "$1");
        assertNotEquals("None", best, second::toString);
        // Exact float equality: the saved best must be the very time printed.
        assertEquals(time, Float.parseFloat(best), first);
    }
}
