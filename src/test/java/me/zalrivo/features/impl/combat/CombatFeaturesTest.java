/*
 * Runs the combat features on the server host, with their settings written to the config before
 * the client starts, and checks them through the printed lines. Items come from player commands
 * whose tag and name text decide whether they count as weapons or abilities. Health, effects,
 * armor and cooldowns are set the same way. Helpers count exact lines, take the shape name out of
 * range layer lines and search drawn text. The tests share one client, so each one reconnects and
 * sets the player state it needs.
 */
package me.zalrivo.features.impl.combat;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The combat features on the server, switched on in the config: auto swing, item ranges, Nature's Gift, ability cooldown. */
class CombatFeaturesTest {
    /**
     * The Nature's Gift proc is detected by this exact sound line. It is counted, not just found,
     * so a second proc would fail the check.
     */
    private static final String TOTEM_SOUND = "[sound] minecraft:item.totem.use volume=1 pitch=1";

    /**
     * The weapon range is set to Circle with its line shown, and the ability range to Line; these
     * give the shape lists the range tests expect.
     */
    @BeforeAll
    static void enableTheFeatures() throws IOException {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", """
                {"autoSwing": {"enabled": true},
                 "weaponRange": {"enabled": true, "rangeType": "Circle", "showLine": true},
                 "abilityRange": {"enabled": true, "rangeType": "Line"},
                 "naturesGift": {"enabled": true, "showTitle": true, "playSound": true},
                 "abilityCooldown": {"enabled": true, "showTitle": true, "playSound": true}}
                """);
    }

    private static long count(List<String> out, String line) {
        // Only exact matches count, so a line with extra text around it is not counted.
        return out.stream().filter(line::equals).count();
    }

    /** The range shapes drawn, in order: "circle" or "line" per layer. */
    private static List<String> ranges(List<String> out) {
        // Takes the text between the layer prefix and the next underscore: zalrivo_range_circle_0
        // gives circle. A matching line with no later underscore makes indexOf return -1, and
        // substring then throws.
        return out.stream().filter(line -> line.startsWith("[draw] layer zalrivo_range_"))
                .map(line -> line.substring("[draw] layer zalrivo_range_".length(), line.indexOf('_', "[draw] layer zalrivo_range_".length()))).toList();
    }

    private static boolean drawsText(List<String> out, String text) {
        return out.stream().anyMatch(line -> line.startsWith("[draw] text") && line.contains(text));
    }

    @Test
    void autoSwingSwingsWhileTheAttackKeyIsHeld() {
        run("connect play.telosrealms.com", "tick", "player held diamond_sword");
        List<String> held = run("key mouse.left down", "tick 3");
        // The client swings once per tick while the key is held, so 3 ticks give 3 swings, and
        // releasing the key stops them.
        assertEquals(3, count(held, "[swing] main_hand"), held::toString);
        assertEquals(0, count(run("key mouse.left up", "tick 3"), "[swing] main_hand"));

        // Only while the held item is not cooling down (the default setting).
        List<String> cooling = run("player cooldown 20", "key mouse.left down", "tick 3", "key mouse.left up");
        // A 20-tick cooldown covers all 3 ticks, so no swing is sent.
        assertEquals(0, count(cooling, "[swing] main_hand"), cooling::toString);
    }

    @Test
    void weaponAndAbilityRangesDrawCircleOrLine() {
        run("connect play.telosrealms.com", "tick");
        // Weapon: a circle, plus the line it is set to show; ability: a line.
        List<String> weapon = run("player held diamond_shovel tag=minecraft:shovels name=Sword ; Range: 6", "tick", "render");
        // Circle comes from the weapon's rangeType, and the line follows because showLine is on.
        assertEquals(List.of("circle", "line"), ranges(weapon), weapon::toString);
        List<String> ability = run("player held diamond_hoe tag=minecraft:hoes name=Staff ; Mana: 40 ; Range: 4.5", "tick", "render");
        assertEquals(List.of("line"), ranges(ability), ability::toString);
    }

    @Test
    void rangesNeedTheTaggedItemWithARangeLine() {
        run("connect play.telosrealms.com", "tick");
        // A tagged item without a Range line draws nothing, and neither does an untagged stick
        // with one.
        assertEquals(List.of(), ranges(run("player held diamond_shovel tag=minecraft:shovels name=Sword ; Damage: 9", "render")));
        assertEquals(List.of(), ranges(run("player held stick name=Stick ; Range: 6", "render")));
        // The off hand counts when the main hand holds no weapon.
        List<String> offhand = run("player offhand diamond_shovel tag=minecraft:shovels name=Sword ; Range: 6", "render");
        assertEquals(List.of("circle", "line"), ranges(offhand), offhand::toString);
    }

    @Test
    void naturesGiftProcShowsTitleCooldownAndSound() {
        run("connect play.telosrealms.com", "tick", "player armor feet leather_boots asset=telos:light/ut-nature", "tick");
        // 30% health: at the threshold of the worn boots.
        List<String> proc = run("player health 6 20", "tick", "hud");
        assertEquals(1, count(proc, TOTEM_SOUND), proc::toString);
        assertTrue(drawsText(proc, "Nature's Gift Popped!"), proc::toString);
        // Right after the proc, the cooldown text reads 360s.
        assertTrue(drawsText(proc, "\"Nature's Gift: 360s\""), proc::toString);
    }

    @Test
    void naturesGiftProcsOnRegenerationFiveOnceUntilTheCooldownResets() {
        run("connect play.telosrealms.com", "tick", "player armor feet leather_boots asset=telos:light/ut-nature", "tick");
        // Above the boots' 30%, and Regeneration IV: no proc.
        assertEquals(0, count(run("player health 7 20", "player effect minecraft:regeneration 3", "tick"), TOTEM_SOUND));
        // Amplifier 4, which is Regeneration V, procs while health is still 7 of 20.
        assertEquals(1, count(run("player effect minecraft:regeneration 4", "tick"), TOTEM_SOUND));
        // On cooldown: low health does not proc again, until a new world resets it.
        assertEquals(0, count(run("player effect minecraft:regeneration none", "player health 2 20", "tick"), TOTEM_SOUND));
        // The new world resets the cooldown, and the 2 of 20 health set before still holds, so the
        // feature procs at once.
        assertEquals(1, count(run("world minecraft:overworld", "tick"), TOTEM_SOUND));
    }

    @Test
    void abilityCooldownHudShowsTheBarAndTheReadyTitle() {
        run("connect play.telosrealms.com", "tick", "player held diamond_hoe name=Staff", "tick");
        // A 4-tick cooldown draws a bar fill and the held item's icon.
        List<String> cooling = run("player cooldown 4", "tick", "hud");
        assertTrue(cooling.stream().anyMatch(line -> line.startsWith("[draw] fill") && line.endsWith("#4DFFFFFF")), cooling::toString);
        assertTrue(cooling.contains("[draw] item 669,354 minecraft:diamond_hoe"), cooling::toString);

        // Five more ticks pass the 4-tick cooldown. The ready sound must play exactly once, and
        // the title and a bar fill of another color appear.
        List<String> ready = run("tick 5", "hud");
        assertEquals(1, count(ready, "[sound] minecraft:entity.player.levelup volume=1 pitch=1"), ready::toString);
        assertTrue(drawsText(ready, "Ability Ready!"), ready::toString);
        assertTrue(ready.stream().anyMatch(line -> line.startsWith("[draw] fill") && line.endsWith("#B3FF2626")), ready::toString);

        // The title goes after its 60 ticks even when the ability is no longer held.
        List<String> away = run("player held stick", "tick 60", "hud");
        assertFalse(drawsText(away, "Ability Ready!"), away::toString);
    }
}
