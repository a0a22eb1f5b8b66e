package me.zalrivo.features.impl.visual;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The performance HUD, switched on in the config, shows the TPS and ping the server lists in the tab list. */
class PerformanceHUDTest {

    @BeforeAll
    static void enableTheHud() throws IOException {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", "{\"performanceHUD\": {\"enabled\": true}}");
    }

    /** Ticks and renders again after the HUD's one-second tab-list interval (its first frame only starts its clock). */
    private static List<String> hudAfterASecond() throws InterruptedException {
        // This frame only starts the HUD's one-second clock.
        run("tick", "hud");
        // 100 ms past the one-second interval, so the next frame reads the tab list again.
        Thread.sleep(1100);
        return run("tick", "hud");
    }

    @Test
    void hudShowsTpsAndPingFromTheTabList() throws InterruptedException {
        // "tab Player" and "tab Fame" are other entries the HUD has to pass over.
        run("connect play.telosrealms.com", "tick", "tab Player", "tab Fame: 1200", "tab TPS: 19.8", "tab Ping: 42");
        List<String> hud = hudAfterASecond();
        assertTrue(hud.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"TPS: 19.8\"")), hud::toString);
        assertTrue(hud.stream().anyMatch(line -> line.startsWith("[draw] text") && line.endsWith("\"Ping: 42ms\"")), hud::toString);

        // Without the entries the last values stay.
        run("connect play.telosrealms.com", "tab Player");
        List<String> later = hudAfterASecond();
        assertTrue(later.stream().anyMatch(line -> line.endsWith("\"TPS: 19.8\"")), later::toString);
    }
}
