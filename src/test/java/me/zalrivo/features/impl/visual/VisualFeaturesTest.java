/*
 * Starts the shared client with a config that turns on fullbright, the performance HUD, health
 * bar, health indicator, player size and armour HUD. It leaves hide-armour and hitboxes off, so
 * keys U and H toggle them by hand. Each test sends launcher commands through run and matches the
 * printed draw, sound, actionbar and options lines. Because the client is shared, most tests
 * connect afresh first. The one restart test runs its own process in a separate folder.
 */
package me.zalrivo.features.impl.visual;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The visual features on the server, switched on in the config (auto perspective stays off: key M switches by hand). */
class VisualFeaturesTest {
    /**
     * The medium and low thresholds are percentages of max health: 8 of 20 is 40% (medium) and 4
     * of 20 is 20% (low). A soundCooldown of 1.0 is the 20-tick wait the indicator test uses.
     * hideLeggings false keeps leggings drawn when armour is hidden, and items are the only hitbox
     * kind left off.
     */
    private static final String CONFIG = """
            {"fullbright": true,
             "performanceHUD": {"enabled": true},
             "healthBar": {"enabled": true},
             "healthIndicator": {"enabled": true,
               "mediumHealthSettings": {"threshold": 50.0, "titleText": "Medium Health!", "titleColor": -11786110,
                 "playSound": true, "soundId": "minecraft:entity.warden.heartbeat", "volume": 1.0, "pitch": 1.0, "soundCooldown": 1.0},
               "lowHealthSettings": {"threshold": 25.0, "titleText": "Low Health!", "titleColor": -4194304,
                 "playSound": true, "soundId": "minecraft:block.note_block.bell", "volume": 1.0, "pitch": 1.0, "soundCooldown": 0.5}},
             "playerSize": {"enabled": true, "x": 2.0, "y": 0.5, "z": 2.0},
             "hideArmour": {"enabled": false, "hideLeggings": false},
             "hitboxes": {"enabled": false,
               "yourself": {"toggleHitbox": true, "colour": 5007490, "opacity": 0.35},
               "players": {"toggleHitbox": true, "colour": 2635138, "opacity": 0.35},
               "mobs": {"toggleHitbox": true, "colour": 11680057, "opacity": 0.35},
               "items": {"toggleHitbox": false, "colour": 3781267, "opacity": 0.35}},
             "armorHud": {"enabled": true}}
            """;

    @BeforeAll
    static void enableTheFeatures() throws IOException {
        // Written before the client starts, so the whole class runs with this one config.
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", CONFIG);
    }

    /** Connects afresh and puts the camera behind the player (key M switches by hand while auto perspective is off). */
    private static void connectInThirdPerson() {
        run("connect play.telosrealms.com", "tick");
        // An earlier test may have left the camera in either perspective, and key M only flips it,
        // so it is pressed only when the camera is not already behind the player.
        if (!run("options").contains("[options] perspective=third_person_back")) {
            run("key M", "tick");
        }
        assertTrue(run("options").contains("[options] perspective=third_person_back"));
    }

    private static void wearArmour() {
        run("player armor head iron_helmet", "player armor chest iron_chestplate", "player armor legs iron_leggings", "player armor feet iron_boots");
    }

    /**
     * Keeps the printed lines that begin with the prefix, in output order.
     */
    private static List<String> starting(List<String> out, String prefix) {
        return out.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /**
     * Counts exact matches only, so a line with extra text after it is not counted.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    @Test
    void performanceHudShowsFps() throws InterruptedException {
        run("connect play.telosrealms.com", "tick");
        // FPS is the frames counted over at least a second.
        List<String> frame = List.of();
        // FPS needs at least a second of counted frames, so the HUD is drawn repeatedly for up to
        // 5 seconds. The regex accepts only a non-zero value.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && frame.stream().noneMatch(line -> line.matches("\\[draw] text .* \"FPS: [1-9]\\d*\""))) {
            frame = run("hud");
            Thread.sleep(5);
        }
        assertTrue(frame.stream().anyMatch(line -> line.matches("\\[draw] text .* \"FPS: [1-9]\\d*\"")), frame::toString);
    }

    @Test
    void healthBarDrawsAboveThePlayerInThirdPerson() {
        connectInThirdPerson();
        // 10 of 20 health is drawn above the player as the number "10".
        List<String> third = run("player health 10 20", "render");
        // Border, background and fill, then the number.
        assertEquals(3, count(third, "[draw] layer zalrivo:quads vertices=4"), third::toString);
        assertTrue(third.stream().anyMatch(line -> line.startsWith("[draw] worldtext") && line.contains("\"10\"")), third::toString);

        // After M the camera is in first person, where neither the bar quads nor the number are
        // drawn.
        List<String> first = run("key M", "tick", "render");
        assertTrue(first.stream().noneMatch(line -> line.contains("zalrivo:quads") || line.startsWith("[draw] worldtext")), first::toString);
    }

    @Test
    void healthIndicatorShowsTheMediumAndLowTitleAndSound() {
        run("connect play.telosrealms.com", "tick");
        // 40% is under the 50 threshold but above 25, so the heartbeat plays once with the medium
        // title at scale 2.
        List<String> medium = run("player health 8 20", "tick", "hud");
        assertEquals(1, count(medium, "[sound] minecraft:entity.warden.heartbeat volume=1 pitch=1"), medium::toString);
        assertTrue(medium.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"Medium Health!\" scale=2")), medium::toString);
        // The sound comes again after its one-second cooldown (20 ticks).
        assertEquals(1, count(run("tick 20"), "[sound] minecraft:entity.warden.heartbeat volume=1 pitch=1"));

        // 20% is under the low threshold of 25, so the bell and the low title take over.
        List<String> low = run("player health 4 20", "tick", "hud");
        assertEquals(1, count(low, "[sound] minecraft:block.note_block.bell volume=1 pitch=1"), low::toString);
        assertTrue(low.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"Low Health!\" scale=2")), low::toString);

        // At full health no title is drawn and no sound plays.
        List<String> healthy = run("player health 20 20", "tick", "hud");
        assertTrue(healthy.stream().noneMatch(line -> line.contains("Health!") || line.startsWith("[sound]")), healthy::toString);
    }

    @Test
    void keyUHidesTheArmourSlotsSetToHide() {
        connectInThirdPerson();
        wearArmour();
        List<String> hidden = run("key U", "tick", "render");
        assertTrue(hidden.contains("[actionbar] Aphrodite › Armour is now hidden."), hidden::toString);
        // Leggings are set to stay visible.
        assertEquals(List.of("[draw] armor legs minecraft:iron_leggings"), starting(hidden, "[draw] armor"));

        List<String> shown = run("key U", "tick", "render");
        assertTrue(shown.contains("[actionbar] Aphrodite › Armour is now visible."), shown::toString);
        // A second U press brings back all four slots.
        assertEquals(4, starting(shown, "[draw] armor").size(), shown::toString);
    }

    @Test
    void keyHTogglesHitboxesOfTheKindsSwitchedOn() {
        connectInThirdPerson();
        // A mob, another player and an item are placed; the item gets no box because its kind is
        // off.
        run("entity add zombie Zed 3 0 3", "entity add player Bob 2 0 2", "entity add item Loot 1 0 1");
        assertTrue(starting(run("render"), "[draw] layer lines").isEmpty());

        List<String> shown = run("key H", "tick", "render");
        assertTrue(shown.contains("[actionbar] Aphrodite › Hitboxes visible."), shown::toString);
        // Yourself, the other player and the mob: 24 line and 14 box vertices each; items are off.
        assertTrue(shown.contains("[draw] layer lines vertices=72"), shown::toString);
        // Three filled boxes at 14 vertices each give 42.
        assertTrue(shown.contains("[draw] layer debug_filled_box vertices=42"), shown::toString);
        // In first person your own box is left out.
        assertTrue(run("key M", "tick", "render").contains("[draw] layer lines vertices=48"));

        // At 24 vertices per box, 48 means two boxes, only the other player and the mob. A second
        // H press removes every box.
        List<String> hidden = run("key H", "tick", "render");
        assertTrue(hidden.contains("[actionbar] Aphrodite › Hitboxes hidden."), hidden::toString);
        assertTrue(starting(hidden, "[draw] layer lines").isEmpty(), hidden::toString);
    }

    @Test
    void playerSizeScalesOnlyTheLocalPlayer() {
        connectInThirdPerson();
        List<String> out = run("entity add player Bob 2 0 2", "render");
        // The 2, 0.5, 2 scale is applied only to the local player; Bob is drawn without a scale.
        assertTrue(out.contains("[draw] entity minecraft:player \"Player\" 0,-1.62,0 scale=2,0.5,2"), out::toString);
        assertTrue(out.contains("[draw] entity minecraft:player \"Bob\" 2,-1.62,2"), out::toString);
    }

    @Test
    void fullbrightRaisesGammaOnTheServerAndRestoresItOff() {
        // On the game server gamma is raised to 16.0; on any other host it reads 0.5 again.
        assertTrue(run("connect play.telosrealms.com", "tick", "options").contains("[options] gamma=16.0"));
        assertTrue(run("connect play.example.net", "tick", "options").contains("[options] gamma=0.5"));
    }

    @Test
    void fullbrightSavesThePlayersOwnGammaOnQuit() throws Exception {
        Path dir = Path.of("restart-" + getClass().getSimpleName());
        GameClient.clean(dir);
        Files.createDirectories(dir.resolve("config/zalrivo"));
        Files.writeString(dir.resolve("config/zalrivo/configuration.json"), CONFIG);
        // The player's own gamma of 0.8 is in options.txt before launch, and after the quit the
        // file must still hold 0.8, not 16.
        Files.writeString(dir.resolve("options.txt"), "gamma:0.8\n");
        GameClient.runProcess(dir, "connect play.telosrealms.com", "tick"); // raised to 16 on the server, then quit
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("gamma:0.8"));
    }

    @Test
    void armorHudDrawsTheFourSlots() {
        run("connect play.telosrealms.com", "tick");
        wearArmour();
        List<String> items = starting(run("hud"), "[draw] item");
        assertEquals(4, items.size(), items::toString);
        List<Integer> xs = new ArrayList<>();
        String[] order = {"iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots"};
        for (int i = 0; i < 4; i++) {
            assertTrue(items.get(i).endsWith("minecraft:" + order[i]), items::toString);
            // The x is taken from the third token, the part before its comma.
            xs.add(Integer.parseInt(items.get(i).split(" ")[2].split(",")[0]));
        }
        // One row, 20 px apart.
        assertEquals(List.of(xs.get(0), xs.get(0) + 20, xs.get(0) + 40, xs.get(0) + 60), xs);
    }

    @Test
    void bossBarShowsItsPercentage() {
        run("connect play.telosrealms.com", "tick");
        // 42.4 is drawn as the whole number 42 beside the bar's name.
        List<String> first = run("bossbar Valerion 42.4", "tick", "hud");
        assertTrue(first.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"Valerion (42%)\"")), first::toString);
        // An update replaces the percentage rather than adding another.
        List<String> update = run("bossbar Valerion 50", "tick", "hud");
        assertTrue(update.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"Valerion (50%)\"")), update::toString);
        // Removes the bar so later tests on the same client do not see it.
        run("bossbar clear");
    }
}
