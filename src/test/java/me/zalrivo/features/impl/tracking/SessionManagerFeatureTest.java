/*
 * Drives the shared game client through connect, tab-list and tick commands, then reads the
 * session HUD rows back with Hud.valueOf to check the playtime, its split by tab-list area, and
 * the fame gained. The config written before start picks the short time format, which is why
 * values read like "6s". Both tests use the same client, so the first one disconnects and ticks
 * before it connects.
 */
package me.zalrivo.features.impl.tracking;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The session HUD counts the time on the server, split by the tab list's area, and the fame gained. */
class SessionManagerFeatureTest {

    @BeforeAll
    static void chooseTheShortTimeFormat() throws Exception {
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", "{\"sessionManager\": {\"timeFormat\": \"00h 00m 00s\"}}");
    }

    @Test
    void playtimeIsSplitIntoNexusDungeonAndRealm() {
        // A tick off the server ends any session an earlier test left.
        run("disconnect", "tick", "connect play.telosrealms.com", "tab Area: The Nexus", "tab Fame: 1,000", "tick 40");
        run("tab clear", "tab Area: Skull Cavern", "tick 20");
        List<String> hud = run("tab clear", "tab Area: Mistvale Forest", "tab Fame: 1,250", "tick 60", "hud");

        // The three stretches are 40, 20 and 60 ticks, 120 in all, which gives 6s total and 2s, 1s
        // and 3s per area: Skull Cavern counts as a dungeon and Mistvale Forest as the realm.
        assertEquals("6s", Hud.valueOf(hud, "Playtime:"), hud::toString);
        assertEquals("2s", Hud.valueOf(hud, "Nexus:"));
        assertEquals("1s", Hud.valueOf(hud, "Dungeons:"));
        assertEquals("3s", Hud.valueOf(hud, "Realm:"));
        // The fame counter goes from 1,000 to 1,250; the thousands comma is read, so the gain is
        // 250.
        assertEquals("250", Hud.valueOf(hud, "Fame Gained:"));
    }

    @Test
    void leavingTheServerEndsTheSession() {
        run("connect play.telosrealms.com", "tab Fame: 500", "tick 40", "tab clear", "tab Fame: 900", "tick 20");
        // After the disconnect only the last 20 ticks (1s) count. Fame starts again from 900, so
        // the earlier rise from 500 to 900 is not carried over.
        List<String> hud = run("disconnect", "tick", "connect play.telosrealms.com", "tab Fame: 900", "tick 20", "hud");
        assertEquals("1s", Hud.valueOf(hud, "Playtime:"), hud::toString);
        assertEquals("0", Hud.valueOf(hud, "Fame Gained:"));
    }
}
