/*
 * Drives the client into HUD movement mode by the edithud chat command and by the config screen's
 * button. It also seeds a stored placement into a separate client run. Each test reads the printed
 * draw, screen and chat lines. The in-process client keeps its state between tests, so each test
 * connects or opens the screen itself before acting.
 */
package me.rallevio.api.ui;

import static me.rallevio.api.ui.ConfigScreens.OPENED;
import static me.rallevio.api.ui.ConfigScreens.at;
import static me.rallevio.api.ui.ConfigScreens.click;
import static me.rallevio.api.ui.ConfigScreens.open;
import static me.rallevio.api.ui.ConfigScreens.text;
import static me.zalrivo.GameClient.run;
import static me.zalrivo.GameClient.runProcess;
import static me.zalrivo.GameClient.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.zalrivo.GameClient;
import org.junit.jupiter.api.Test;

/** HUD movement mode: HUD boxes are dragged on the config screen and their places are saved. */
class HudMovementTest {
    /**
     * The banner is drawn only while the mode is on, so its presence or absence tells the tests
     * whether the mode is active.
     */
    private static final String MOVING = "Drag HUD elements to reposition • Press ESC to save and exit";

    @Test
    void editHudDragsABoxAndItsPlacementIsSaved() throws Exception {
        run("connect play.telosrealms.com", "tick 20", "hud", "say /zalrivo edithud"); // the HUD sizes its box when drawn
        assertTrue(tickUntil(OPENED, 5000).contains(OPENED));
        List<String> boxes = run("screen");
        // Each pass ticks and dumps the screen again. The loop gives up after 100 tries with 20 ms
        // sleeps, and the assert below then reports the last dump.
        for (int i = 0; i < 100 && text(boxes, MOVING) == null; i++) { // the mode is entered 100 ms after the screen opens
            Thread.sleep(20);
            boxes = run("tick", "screen");
        }
        assertNotNull(text(boxes, MOVING), boxes::toString);
        // The box spans 0,13 to 120,100, so the press at 110,80 below lands inside it.
        assertTrue(boxes.contains("[draw] outline 0,13 120,100 #FF4C2882"), boxes::toString); // the Session Manager box

        // Pressing at 110,80 and dragging by 200 right and 50 down moves the box origin from 0,13
        // to 200,63. The release point 310,130 is 110+200 and 80+50.
        run("click 110 80", "drag 110 80 200 50", "release 310 130");
        assertFalse(run("esc").contains("[screen] closed"), "the first Escape only leaves the mode");
        // The file is read just after the mode is left, and by then it must already hold the new
        // place.
        JsonObject placement = JsonParser.parseString(Files.readString(Path.of("config/zalrivo/ui/hud_placements.json")))
                .getAsJsonObject().getAsJsonObject("sessionManager");
        assertEquals(200, placement.get("x").getAsInt());
        assertEquals(63, placement.get("y").getAsInt());

        assertTrue(run("esc").contains("[screen] closed"));
        // The title is drawn 18 right of and 8 below the box origin: 200+18 and 63+8.
        assertEquals("218,71", at(run("tick", "hud"), "Session Manager"));
    }

    @Test
    void aStoredPlacementWithoutASizeGetsTheHudsSize() throws Exception {
        // A folder of its own means the separate client starts from only the file written here.
        Path dir = Path.of("sizeless-" + getClass().getSimpleName());
        GameClient.clean(dir);
        Files.createDirectories(dir.resolve("config/zalrivo/ui"));
        Files.writeString(dir.resolve("config/zalrivo/ui/hud_placements.json"), "{\"_version\": \"1.0\", \"performanceHUD\": "
                + "{\"x\": 300, \"y\": 300, \"width\": 0, \"height\": 0, \"visible\": true, \"moduleName\": \"performanceHUD\"}}");
        // The press at 560,60 is the HUD Movement Mode button, which makes the boxes outlined.
        List<String> out = runProcess(dir, "connect play.telosrealms.com", "tick 20", "key x", "tick", "click 560 60", "release 560 60", "screen");
        // The stored zero width and height have been replaced by a 120 by 40 box at the stored
        // place.
        assertTrue(out.contains("[draw] outline 300,300 420,340 #FF4C2882"), out::toString);
    }

    @Test
    void theButtonEntersTheModeAndEscapeLeavesIt() {
        open();
        run(click(560, 60, 0)); // the HUD Movement Mode button
        List<String> screen = run("screen");
        assertNotNull(text(screen, MOVING), screen::toString);
        assertNull(text(screen, "Combat"), "no config sections while moving the HUD");

        run("esc");
        screen = run("screen");
        assertNull(text(screen, MOVING));
        assertNotNull(text(screen, "Combat"), screen::toString);
        assertTrue(run("esc").contains("[screen] closed"));
    }
}
