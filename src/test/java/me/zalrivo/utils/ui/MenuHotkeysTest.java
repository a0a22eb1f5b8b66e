/*
 * Drives the client through text commands: it sets the tab list's Area line, presses key C to open
 * the teleport menu, clicks buttons found in the drawn screen, and reads the /joinq commands sent
 * to the server. The tests cover the two-step join by way of the nexus, the direct join from the
 * nexus with its timeout message, and the three presses the key needs in a dungeon area.
 */
package me.zalrivo.utils.ui;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Key C opens the teleport menu, whose worlds are joined through the server's queue. */
class MenuHotkeysTest {
    private static final String MENU = "[screen] open ApiTeleportMenuScreen \"Teleport Menu\"";

    /** Clicks the menu button labelled with the text (found in the drawn screen). */
    private static List<String> clickButton(String label) {
        // The label is matched on the whole quoted text after a space, so "Bayou" does not match a
        // longer label that merely ends in those letters.
        String text = run("screen").stream().filter(line -> line.startsWith("[draw] text") && line.endsWith(" \"" + label + "\""))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + label));
        // The third space-separated field of a draw line holds the coordinates, e.g. "[draw] text
        // 40,60 "Ashburn"" gives 40 and 60. The click lands 2 pixels right and down of that point,
        // inside the button, and the following tick lets it take effect.
        String[] xy = text.split(" ")[2].split(",");
        return run("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2), "tick");
    }

    /** Whether the action bar showed how many more presses open the menu. */
    private static boolean asksFor(List<String> out, String more) {
        return out.stream().anyMatch(line -> line.startsWith("[actionbar]") && line.endsWith("Click the menu key " + more + " to open the menu."));
    }

    private static List<String> joins(List<String> out) {
        return out.stream().filter(line -> line.startsWith("[server] /joinq")).toList();
    }

    @Test
    void worldIsJoinedByWayOfTheNexus() {
        List<String> opened = run("connect play.telosrealms.com", "tick", "tab Area: Bayou Marsh", "key C", "tick");
        assertTrue(opened.contains(MENU), opened::toString);

        // Away from the nexus, a world click first queues for the nexus, and nothing more is sent
        // for 5 ticks while the area still reads Bayou Marsh.
        assertEquals(List.of("[server] /joinq nexus"), joins(clickButton("Ashburn")));
        assertEquals(List.of(), joins(run("tick 5")));
        // Only once the tab list reads The Nexus is the chosen world queued.
        assertEquals(List.of("[server] /joinq Ashburn"), joins(run("tab clear", "tab Area: The Nexus", "tick", "tick 5")));
        // Arrived: the task ends without a word.
        List<String> arrived = run("tab World: Ashburn", "tick 400");
        assertEquals(List.of(), joins(arrived));
        assertFalse(arrived.stream().anyMatch(line -> line.contains("Error teleporting")), arrived::toString);
    }

    @Test
    void fromTheNexusTheWorldIsJoinedStraightAndATimeoutIsReported() {
        run("connect play.telosrealms.com", "tick", "tab Area: The Nexus", "key C", "tick");
        assertEquals(List.of("[server] /joinq Bayou"), joins(clickButton("Bayou")));
        // No World line for Bayou ever appears, so by 300 ticks the wait has given up and reported
        // it.
        List<String> waited = run("tick 300");
        assertTrue(waited.contains("[chat] Error teleporting to Bayou"), waited::toString);

        run("key C", "tick");
        List<String> nexus = clickButton("Nexus");
        // The Nexus button sends its join at once and closes the screen in the same click.
        assertEquals(List.of("[server] /joinq nexus"), joins(nexus));
        assertTrue(nexus.contains("[screen] closed"), nexus::toString);
    }

    @Test
    void inADungeonAreaTheTeleportKeyTakesThreePresses() {
        run("connect play.telosrealms.com", "tick", "tab Area: Raphs Chamber");
        List<String> first = run("key C", "tick");
        // In a dungeon area the first press only asks for two more, and the third press opens the
        // menu.
        assertTrue(asksFor(first, "2 more times"), first::toString);
        assertTrue(run("key C", "tick", "key C", "tick").contains(MENU));
        run("esc");
    }
}
