package me.zalrivo.features.impl.tracking;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.Test;

/** Rich presence reaches the chat client's pipe (the launcher's stand-in prints what it receives). */
class DiscordRPCManagerFeatureTest {

    /** Opens the config screen and clicks the Discord RPC toggle where the screen drew it. */
    private static List<String> toggleInTheConfigScreen() {
        // Key X opens the config screen; the toggle is found by the label the screen drew rather
        // than by a fixed position.
        String row = run("key X", "tick", "screen").stream()
                .filter(line -> line.startsWith("[draw] text ") && line.endsWith("\"Discord RPC\"")).findFirst().orElseThrow();
        // A text draw reads "[draw] text x,y ...", so the third space-separated field is the
        // position.
        String[] at = row.split(" ")[2].split(",");
        // Press and release at the same point make one click; esc closes the screen so later
        // commands reach the game.
        return run("click " + at[0] + " " + at[1], "release " + at[0] + " " + at[1], "esc");
    }

    /** Whether a line starting with the prefix was printed, ticking until it is (the stand-in prints from its own thread). */
    private static boolean shows(List<String> out, String prefix) throws InterruptedException {
        if (out.stream().noneMatch(line -> line.startsWith(prefix))) {
            // Appends what was printed while ticking, so the caller's list holds the line once it
            // appears within the 5000 limit.
            out.addAll(GameClient.tickUntil(prefix, 5000));
        }
        return out.stream().anyMatch(line -> line.startsWith(prefix));
    }

    @Test
    void enablingShowsTheAreaChangingItUpdatesAndDisablingClears() throws Exception {
        // Off at start with showArea on, so the first toggle switches presence on and the area is
        // sent.
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", "{\"discordRpc\": {\"enabled\": false, \"showArea\": true}}");
        run("connect play.telosrealms.com", "tab Area: The Nexus", "tick");

        List<String> out = toggleInTheConfigScreen();
        assertTrue(shows(out, "[discord] activity {\"details\":\"The Nexus\""), out::toString);

        // Without the clear the old area entry would stay in the tab list next to the new one.
        out = run("tab clear", "tab Area: Ember Hollow");
        assertTrue(shows(out, "[discord] activity {\"details\":\"Ember Hollow\""), out::toString);

        out = toggleInTheConfigScreen();
        assertTrue(shows(out, "[discord] activity cleared"), out::toString);
    }
}
