package me.rallevio.api.ui.draggable;

import static me.rallevio.api.ui.ConfigScreens.OPENED;
import static me.rallevio.api.ui.ConfigScreens.at;
import static me.rallevio.api.ui.ConfigScreens.click;
import static me.rallevio.api.ui.ConfigScreens.open;
import static me.rallevio.api.ui.ConfigScreens.text;
import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Config sections are dragged and collapsed by their headers; the layout outlives the screen. The
 * Reset Positions button and "/zalrivo reset" put the sections (and the HUD boxes) back.
 */
class SectionLayoutTest {

    @Test
    void aDraggedCollapsedSectionKeepsItsPlaceWhenReopened() {
        open();
        run("click 30 18", "drag 30 18 20 100", "release 50 118"); // Combat header, 20 right and 100 down
        run(click(50, 118, 1));                                     // right-click: collapse
        run("esc");

        open();
        List<String> screen = run("screen");
        // Combat's title starts at 30,14, the reset position. Moved by 20,100 it is at 50,114.
        assertEquals("50,114", at(screen, "Combat"), screen::toString);
        // The collapse arrow is drawn 12 to the left of the title, on the same line.
        assertEquals("38,114", at(screen, "\u25b6"), "the collapsed arrow");
        assertNull(text(screen, "Auto Swing"), "a collapsed section shows no features");
        run("esc");
    }

    @Test
    void resetPositionsPutsTheSectionsBack() {
        open();
        run("click 170 18", "drag 170 18 -20 120", "release 150 138"); // Tracking header
        // 170,14 moved by -20,120 gives 150,134.
        assertEquals("150,134", at(run("screen"), "Tracking"));

        List<String> reset = run(click(720, 60, 0)); // the Reset Positions button
        // Reset reopens the screen, so the opening line is printed again.
        assertTrue(reset.contains(OPENED), reset::toString);
        List<String> screen = run("screen");
        assertEquals("30,14", at(screen, "Combat"), screen::toString);
        assertEquals("170,14", at(screen, "Tracking"), screen::toString);
        assertEquals("310,14", at(screen, "Visual"), screen::toString);
        assertTrue(text(screen, "Auto Swing") != null && text(screen, "Discord RPC") != null, screen::toString);
        run("esc");
    }

    @Test
    void resetCommandPutsTheSectionsAndTheHudBoxesBack() {
        open();
        run("click 310 18", "drag 310 18 -20 120", "release 290 138"); // Visual header
        assertEquals("290,134", at(run("screen"), "Visual"));
        run(click(560, 60, 0));                                         // HUD Movement Mode
        // The first Escape leaves movement mode and the second closes the screen. The box goes
        // from 0,13 to 200,63, so its label is at 218,71.
        run("click 50 80", "drag 50 80 200 50", "release 250 130", "esc", "esc"); // the Session Manager box
        assertEquals("218,71", at(run("tick", "hud"), "Session Manager"));

        // clickgui: the sections, at the next opening; the HUD boxes stay.
        assertEquals("218,71", at(run("say /zalrivo reset clickgui", "hud"), "Session Manager"));
        open();
        assertEquals("310,14", at(run("screen"), "Visual"));
        run("esc");

        List<String> hud = run("say /zalrivo reset hud", "hud");
        // Back to the default box at 0,13, with its label 18,8 inside.
        assertEquals("18,21", at(hud, "Session Manager"), hud::toString);
        // Any type other than clickgui or hud is refused with this chat line.
        List<String> other = run("say /zalrivo reset foo");
        assertTrue(other.contains("[chat] Zalrivo » Invalid reset type. Use clickgui or hud."), other::toString);
    }
}
