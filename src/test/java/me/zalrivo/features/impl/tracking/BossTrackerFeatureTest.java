package me.zalrivo.features.impl.tracking;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Entering a realm reads the bosses menu into the boss tracker (off by default); chat lines move the bosses' states. */
class BossTrackerFeatureTest {
    /** The bosses menu: name, then lore lines with the state, the position and who called the boss. */
    private static final String BOSSES_MENU = "container World Bosses"
            + " | [telos:material/boss/reaper] Reaper ; Status: Alive ; Location: 10, 64, 20 ; Called by: Steve"
            + " | [telos:material/boss/warden] Warden ; Status: Portal Open ; Location: -40, 60, 5"
            + " | [telos:material/boss/herald] Herald ; Status: Defeated ; Location: 0, 70, -30";

    @BeforeAll
    static void enableTheTracker() throws Exception {
        // Written before the client starts, so the tracker is on for every test in this class; the
        // shared client reads it once.
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", "{\"bossTracker\": {\"enabled\": true}}");
    }

    /** From the hub into a realm: the client asks for the bosses menu, which the server opens and the client closes. */
    private static void enterRealmAndReadBosses() {
        // The client asks for the menu only after the realm has ticked a while, so the menu is fed
        // after "tick 12", and "tick 5" gives the client time to close it.
        List<String> out = run("connect play.telosrealms.com telos:hub", "tick", "world telos:realm", "tick 12", BOSSES_MENU, "tick 5");
        assertTrue(out.contains("[server] /bosses"), out::toString);
        assertTrue(out.contains("[screen] closed"), out::toString);
    }

    /**
     * A waypoint is a layer draw that uses the boss's own texture, so matching on the texture path
     * tells the bosses apart.
     */
    private static boolean drawsWaypoint(List<String> out, String boss) {
        return out.stream().anyMatch(line -> line.startsWith("[draw] layer") && line.contains("material/boss/" + boss + ".png"));
    }

    /** In a fresh run folder (no config) the tracker is off: entering a realm asks for nothing and reads no menu. */
    @Test
    void offByDefault() throws Exception {
        // A separate process in its own folder, cleaned first, so no config from this class or
        // earlier runs is there.
        Path dir = Path.of("default-" + getClass().getSimpleName());
        GameClient.clean(dir);
        List<String> out = GameClient.runProcess(dir, "connect play.telosrealms.com telos:hub", "tick", "world telos:realm", "tick 20",
                BOSSES_MENU, "close", "hud");
        assertFalse(out.contains("[server] /bosses"), out::toString);
        assertFalse(Hud.drew(out, "Reaper"), out::toString);
    }

    @Test
    void theBossesMenuFillsTheHudAndTheWaypoints() {
        enterRealmAndReadBosses();
        List<String> hud = run("hud");
        // An alive boss shows its caller in brackets; a boss with no "Called by" line shows no
        // brackets.
        assertEquals("Alive [Steve]", Hud.valueOf(hud, "Reaper"), hud::toString);
        // "Portal Open" in the lore is shown as "Portal".
        assertEquals("Portal", Hud.valueOf(hud, "Warden"));
        assertEquals("Defeated", Hud.valueOf(hud, "Herald"));

        List<String> world = run("render");
        assertTrue(drawsWaypoint(world, "reaper") && drawsWaypoint(world, "warden"), world::toString);
        // Defeated bosses get no waypoint; alive and portal bosses do.
        assertFalse(drawsWaypoint(world, "herald"), world::toString);
    }

    @Test
    void defeatAndRaphPortalLinesMoveTheStates() {
        enterRealmAndReadBosses();
        List<String> hud = run("chat Reaper has been defeated!", "hud");
        // The defeat line moves Reaper from Alive to Portal and keeps its caller.
        assertEquals("Portal [Steve]", Hud.valueOf(hud, "Reaper"), hud::toString);

        // Raph's portal line moves every boss in the Portal state to Defeated, so Warden and
        // Reaper both end there and no waypoint is left.
        hud = run("chat A portal to Raph's Castle has opened at 120, 64, -80", "hud");
        assertEquals("Defeated [Steve]", Hud.valueOf(hud, "Reaper"), hud::toString);
        assertEquals("Defeated", Hud.valueOf(hud, "Warden"));
        assertFalse(run("render").stream().anyMatch(line -> line.contains("material/boss/")));
    }

    @Test
    void bossesBelongToTheirWorldAndOtherMenusLeaveThemAlone() {
        enterRealmAndReadBosses();
        // A menu without boss lore changes nothing.
        List<String> hud = run("container Shop | Apple ; Costs 5 coins", "close", "hud");
        assertEquals("Alive [Steve]", Hud.valueOf(hud, "Reaper"), hud::toString);

        // In a dungeon no waypoint is drawn.
        assertFalse(drawsWaypoint(run("tab Area: Skull Cavern", "render"), "reaper"));
        // The shared client keeps tab entries across commands, so the dungeon area is cleared
        // before the realm checks.
        run("tab clear");

        // Another realm: the menu is asked for again, and the old realm's bosses are gone meanwhile.
        List<String> out = run("world telos:realm", "tick 12", "hud");
        assertTrue(out.contains("[server] /bosses"), out::toString);
        assertFalse(Hud.drew(out, "Reaper"), out::toString);
        // Feeding the menu again brings the bosses back.
        assertTrue(Hud.drew(run(BOSSES_MENU, "tick 5", "hud"), "Reaper"));
    }
}
