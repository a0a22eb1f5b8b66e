package me.zalrivo.managers;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.Test;

/** A newer version on the version list (served by the launcher's stand-in) is announced on joining the server. */
class UpdateManagerTest {
    static {
        // 0.10 must rank above 0.5 as ten against five, not as a decimal fraction; the notice
        // reads "0.5 → 0.10".
        System.setProperty("standin.update.versions", "0.10,0.5");
    }

    @Test
    void aNewerVersionIsShownOnceOnJoin() throws InterruptedException {
        // The check runs off the client thread from the start; a join before it has finished shows nothing.
        List<String> out = new ArrayList<>();
        // Joins again until the notice shows, for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && out.stream().noneMatch(line -> line.contains("UPDATE AVAILABLE")); ) {
            // Replaced each round, so only the last join's output is counted.
            out = run("connect play.telosrealms.com");
            out.addAll(GameClient.tickUntil("[chat]", 1500));
        }
        // Waits and ticks again so a notice repeated after the join would also be counted.
        Thread.sleep(1200);
        out.addAll(run("tick"));
        assertEquals(1, out.stream().filter(line -> line.contains("UPDATE AVAILABLE")).count(), out::toString);
        assertTrue(out.contains("[chat] Current version: 0.5 \u2192 New version: 0.10"), out::toString);
    }
}
