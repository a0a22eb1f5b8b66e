package me.rallevio.api.ui;

import static me.rallevio.api.ui.ConfigScreens.at;
import static me.rallevio.api.ui.ConfigScreens.click;
import static me.rallevio.api.ui.ConfigScreens.join;
import static me.rallevio.api.ui.ConfigScreens.open;
import static me.rallevio.api.ui.ConfigScreens.repeat;
import static me.rallevio.api.ui.ConfigScreens.text;
import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Clicks on a feature header and edits of its rows reach the feature. Layout on the 1280x720 GUI:
 * sections Combat x 10, Tracking x 150, Visual x 290, 130 wide; headers 16 high from y 26.
 */
class ConfigScreenEditTest {

    @Test
    void leftClickOnAHeaderTurnsTheFeatureOffAndOn() {
        // Button 0 on a header toggles the feature. Button 1 expands it.
        open();
        run(click(215, 98, 0)); // Session Manager, on by default
        run("esc");
        assertNull(text(run("tick", "hud"), "Session Manager"));

        open();
        run(click(215, 98, 0));
        run("esc");
        assertNotNull(text(run("tick", "hud"), "Session Manager"));
    }

    @Test
    void theFullbrightBarAppliesAndSavesAtOnce() throws Exception {
        open();
        // x 380 lies inside the Visual section, which spans 290 to 420. The bar applies without
        // esc.
        List<String> on = run(join(click(380, 34, 0), new String[] {"tick", "options"}));
        assertTrue(on.contains("[options] gamma=16.0"), on::toString);
        assertTrue(Files.readString(Path.of("config/zalrivo/configuration.json")).contains("\"fullbright\": true"));

        List<String> off = run(join(click(292, 34, 0), new String[] {"tick", "options"})); // 2 px inside the bar's left edge
        assertTrue(off.contains("[options] gamma=0.5"), off::toString);
        run("esc");
    }

    @Test
    void toggleCycleAndColourRowsReachTheSessionHud() {
        open();
        run(join(
                click(215, 98, 1),   // expand Session Manager
                click(215, 183, 0),  // Total Playtime toggle
                click(270, 127, 0),  // Time Format: next option
                click(270, 147, 0),  // Text Colour swatch opens the picker
                click(200, 236, 0))); // its hex field
        // Enter commits the hex value, and esc closes the screen and saves.
        run("type #00FF00", "key enter", "esc");

        List<String> hud = run("tick", "hud");
        // Turning Total Playtime off removes the Playtime row.
        assertNull(text(hud, "Playtime:"), hud::toString);
        // The typed #00FF00 is drawn with full alpha added, as #FF00FF00.
        assertTrue(text(hud, "Realm:").contains(" #FF00FF00 "), hud::toString);
        // Reads the Realm row's y the same way sessionValue does, to find the value beside it.
        String realm = text(hud, "Realm:").split(" ")[2].split(",")[1];
        String value = hud.stream().filter(line -> line.startsWith("[draw] text ") && line.split(" ")[2].endsWith("," + realm)
                && !line.endsWith("\"Realm:\"")).findFirst().orElseThrow();
        assertTrue(value.matches(".*\"(\\d+h )?(\\d+m )?\\d+s\""), value);
    }

    @Test
    void sliderNumberAndTextRowsReachTheHealthTitle() {
        open();
        run(join(
                click(380, 98, 0),   // turn Health Indicator on
                click(380, 98, 1),   // and expand it
                click(415, 125, 0),  // Text Scale slider at its right end: 5.0
                click(350, 143, 0),  // open the Medium Health group
                click(380, 160, 0),  // Threshold field (50)
                repeat("key backspace", 2)));
        // 90 replaces the 50 cleared by the two backspaces.
        run("type 90", "key enter");
        run(click(350, 190, 0));   // Title Text field
        // 20 backspaces exceed the 18 characters of the default title "⚠ Medium Health! ⚠".
        run(repeat("key backspace", 20));
        run("type Care\u00a7ful", "key enter", "esc"); // a text field drops the formatting sign

        // 80 % health is under the new medium threshold of 90 %.
        List<String> hud = run("player health 16 20", "tick", "hud");
        String title = text(hud, "Careful");
        assertNotNull(title, hud::toString);
        // The slider clicked at its right end gives the maximum scale, 5.
        assertTrue(title.endsWith(" scale=5"), title);
        // Restores full health so later tests start without the medium title.
        run("player health 20 20", "tick");
    }

    @Test
    void theNumberFieldTakesANegativeValueAndShowsTheStoredOneWhenLeftEmpty() throws Exception {
        open();
        // The row's y is read from the screen dump, because it shifts with the rows above it.
        int y = Integer.parseInt(at(run("screen"), "Auto Perspective").split(",")[1]);
        run(join(
                click(380, y + 2, 1),  // expand Auto Perspective
                click(380, y + 21, 0), // its Pitch Threshold field (15)
                repeat("key backspace", 2)));
        List<String> left = run("key enter", "screen");
        assertNotNull(text(left, "15"), left::toString); // not a "0" that was never applied

        run(join(click(380, y + 21, 0), repeat("key backspace", 2)));
        run("type -10", "key enter", "esc");
        // The pitch threshold is saved as an integer. The ability duration below is saved as a
        // decimal, 60.0.
        assertTrue(Files.readString(Path.of("config/zalrivo/configuration.json")).contains("\"pitchThreshold\": -10"));
    }

    @Test
    void aNumberTypedBeforeFocusingAnotherFieldIsApplied() throws Exception {
        open();
        int y = Integer.parseInt(at(run("screen"), "Ability Cooldown").split(",")[1]);
        run(join(
                click(30, y + 2, 1),    // expand Ability Cooldown
                click(30, y + 74, 0),   // open its Title group
                click(100, y + 124, 0), // Duration field (40)
                repeat("key backspace", 2)));
        run("type 60");
        // Moving focus to another field commits the typed value without pressing enter.
        run(click(30, y + 105, 0));     // the Title Text field takes the focus
        run("esc");
        assertTrue(Files.readString(Path.of("config/zalrivo/configuration.json")).contains("\"duration\": 60.0"));
    }

    @Test
    void soundRowReachesNaturesGift() {
        open();
        List<String> opened = run(join(
                click(30, 82, 0),    // turn Nature's Gift on
                click(30, 82, 1),    // and expand it
                click(30, 118, 0),   // Play Sound toggle
                click(30, 154, 0),   // open the Sound group
                click(30, 168, 0),   // its label: the field is not being edited, nothing plays
                click(30, 183, 0),   // its sound field (item.totem.use)
                repeat("key backspace", 14)));
        // None of the clicks so far may play a sound.
        assertTrue(opened.stream().noneMatch(line -> line.startsWith("[sound]")), opened::toString);
        // The 14 backspaces above cleared all 14 characters of "item.totem.use" before this is
        // typed.
        List<String> typed = run("type block.note_block.pling", "key enter");
        assertTrue(typed.contains("[sound] minecraft:block.note_block.pling volume=1 pitch=1"), typed::toString); // the preview
        run("esc");

        // Regeneration V pops the gift.
        List<String> popped = run("player effect minecraft:regeneration 4", "tick");
        assertEquals(List.of("[sound] minecraft:block.note_block.pling volume=1 pitch=1"),
                popped.stream().filter(line -> line.startsWith("[sound]")).toList(), popped::toString);
        // Removes the effect so it does not carry into later tests.
        run("player effect minecraft:regeneration none");
    }
}
