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
        String row = run("key X", "tick", "screen").stream()
                .filter(line -> line.startsWith("[draw] text ") && line.endsWith("\"Discord RPC\"")).findFirst().orElseThrow();
        String[] at = row.split(" ")[2].split(",");
        return run("click " + at[0] + " " + at[1], "release " + at[0] + " " + at[1], "esc");
    }

    @Test
    void enablingShowsTheAreaChangingItUpdatesAndDisablingClears() throws Exception {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", "{\"discordRpc\": {\"enabled\": false, \"showArea\": true}}");
        run("connect play.telosrealms.com", "tab Area: The Nexus", "tick");

        List<String> out = toggleInTheConfigScreen();
        out.addAll(GameClient.tickUntil("[discord]", 5000));
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[discord] activity {\"details\":\"The Nexus\"")), out::toString);

        out = run("tab clear", "tab Area: Ember Hollow", "tick 20");
        out.addAll(GameClient.tickUntil("[discord]", 5000));
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[discord] activity {\"details\":\"Ember Hollow\"")), out::toString);

        out = toggleInTheConfigScreen();
        out.addAll(GameClient.tickUntil("[discord]", 5000));
        assertTrue(out.contains("[discord] activity cleared"), out::toString);
    }
}
