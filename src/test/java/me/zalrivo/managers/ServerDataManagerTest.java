/*
 * Writes a server list file with the NA worlds Nova and Orbit and the SG world Sol, and points the
 * launcher's side at it through a system property before any test runs. The test then opens the
 * teleport menu until the served names are drawn. It checks that the file's worlds replace the
 * listed region's own worlds, and that regions the file leaves out are untouched.
 */
package me.zalrivo.managers;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The world lists come from the server list file (served by the launcher's stand-in) when it has them. */
class ServerDataManagerTest {
    static {
        // The static block runs when the class loads, so the property is set before the test
        // connects the client.
        try {
            Path file = Files.writeString(Path.of("served-servers.json").toAbsolutePath(), "{\"NA\": [\"Nova\", \"Orbit\"], \"SG\": [\"Sol\"]}");
            System.setProperty("standin.servers.json", file.toString());
        } catch (IOException e) {
            // A file that cannot be written fails class loading, and every test in the class fails
            // with it.
            throw new IllegalStateException(e);
        }
    }

    private static boolean drew(List<String> out, String text) {
        return out.stream().anyMatch(line -> line.startsWith("[draw] text ") && line.endsWith("\"" + text + "\""));
    }

    @Test
    void theTeleportMenuListsTheServedWorlds() throws InterruptedException {
        run("connect play.telosrealms.com", "tick");
        List<String> menu = List.of();
        // The served list may arrive some time after joining, so the menu is reopened every 50 ms
        // for up to 5 s until Nova is drawn. Esc closes it each round so the next key C opens it
        // again.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !drew(menu, "Nova"); Thread.sleep(50)) {
            menu = run("key C", "tick", "screen", "esc");
        }
        assertTrue(drew(menu, "Nova") && drew(menu, "Orbit") && drew(menu, "Sol"), menu::toString);
        // Names that are not in the file must not be drawn.
        assertFalse(drew(menu, "Ashburn") || drew(menu, "Asura"), menu::toString);
        // A region the file leaves out keeps its built-in worlds.
        assertTrue(drew(menu, "Astra"), menu::toString);
    }
}
