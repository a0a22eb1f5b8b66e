package me.zalrivo.managers;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.Test;

/** With the running version newest on the version list (served by the launcher's stand-in), joining shows nothing. */
class UpdateManagerSameVersionTest {
    static {
        System.setProperty("standin.update.versions", "0.5.0,0.4");
    }

    @Test
    void theSameVersionShowsNothing() throws InterruptedException {
        run("tick");
        Thread.sleep(2000);
        List<String> out = run("connect play.telosrealms.com");
        out.addAll(GameClient.tickUntil("[chat]", 2000));
        assertTrue(out.stream().noneMatch(line -> line.contains("UPDATE AVAILABLE")), out::toString);
    }
}
