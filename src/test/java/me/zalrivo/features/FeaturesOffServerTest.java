/*
 * Switches on every feature that checks the server in the config before the client starts. It then
 * connects to another host and feeds in the inputs that would trigger each feature: ranged items
 * in the off and main hand, low health with the nature boots and regeneration, an item cooldown,
 * and a boss bar in a dungeon world. All output goes into one list, which must hold no line from
 * those features. The player and the boss bar must still be drawn.
 */
package me.zalrivo.features;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Off the server (isOnTelos() false) the features that check it stay silent, though switched on. */
class FeaturesOffServerTest {

    /**
     * This runs before the first run call, because writeBeforeStart throws once the client has
     * started.
     */
    @BeforeAll
    static void enableTheFeatures() throws IOException {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", """
                {"autoSwing": {"enabled": true},
                 "weaponRange": {"enabled": true, "rangeType": "Circle", "showLine": true},
                 "abilityRange": {"enabled": true},
                 "naturesGift": {"enabled": true, "showTitle": true, "playSound": true},
                 "abilityCooldown": {"enabled": true, "showTitle": true, "playSound": true},
                 "performanceHUD": {"enabled": true},
                 "dungeonTimer": {"enabled": true},
                 "healthBar": {"enabled": true},
                 "healthIndicator": {"enabled": true,
                   "lowHealthSettings": {"threshold": 25.0, "titleText": "Low Health!", "titleColor": -4194304,
                     "playSound": true, "soundId": "minecraft:block.note_block.bell", "volume": 1.0, "pitch": 1.0, "soundCooldown": 0.5}}}
                """);
    }

    @Test
    void featuresStaySilentOffTheServer() {
        List<String> out = new ArrayList<>(run("connect play.example.net", "tick", "key M", "tick"));
        // Holding the attack key for 3 ticks would print swing lines if auto swing were running.
        out.addAll(run("player offhand diamond_shovel tag=minecraft:shovels name=Sword ; Range: 6", "key mouse.left down", "tick 3", "key mouse.left up"));
        out.addAll(run("player armor feet leather_boots asset=telos:light/ut-nature", "player health 4 20", "player effect minecraft:regeneration 4", "tick"));
        out.addAll(run("player held diamond_hoe tag=minecraft:hoes name=Staff ; Range: 4", "player cooldown 2", "tick 4"));
        out.addAll(run("bossbar Valerion 42", "tab Area: Raphs Chamber", "world telos:dungeon_raph", "tick 41"));
        out.addAll(run("render", "hud", "hud"));

        // Each pattern marks one feature's output, so an empty result means none of them printed.
        assertEquals(List.of(), out.stream().filter(line -> line.startsWith("[swing]") || line.startsWith("[sound]")
                || line.contains("zalrivo_range_") || line.contains("zalrivo:quads") || line.startsWith("[draw] worldtext")
                || line.contains("Nature's Gift") || line.contains("Health!") || line.contains("FPS:") || line.contains("Dungeon:")
                || line.contains("Valerion (") || line.endsWith("#FF101010") || line.contains("Ability Ready")).toList(), out::toString);
        // This shows that render and hud did draw, so the empty list above does not come from a
        // frame with nothing in it.
        assertTrue(out.contains("[draw] entity minecraft:player \"Player\" 0,-1.62,0"), out::toString);
        // The boss bar is drawn with the server's own title.
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"Valerion\"")), out::toString);
    }
}
