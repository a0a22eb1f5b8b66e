package me.zalrivo.managers;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.zalrivo.GameClient;
import standin.services.UpdateServer;

import org.junit.jupiter.api.Test;

/**
 * With the running version newest on the version list, joining after the check has read it shows
 * nothing. The test starts the version-list stand-in itself (zalrivo.update.url), so it knows when
 * the list was read.
 */
class UpdateManagerSameVersionTest {
    /**
     * Counted down by the version-list server once it has answered, so the test knows the check
     * has the list.
     */
    private static final CountDownLatch ANSWERED = new CountDownLatch(1);

    static {
        try {
            // Newest entry 0.5.0 against the running 0.5 (as UpdateManagerTest shows it): the
            // trailing zero must not make it newer.
            System.setProperty("zalrivo.update.url", UpdateServer.serve(List.of("0.5.0", "0.4"), ANSWERED::countDown));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void theSameVersionShowsNothing() throws InterruptedException {
        run("tick");
        assertTrue(ANSWERED.await(10, TimeUnit.SECONDS), "the update check never asked for the version list");
        // The check takes the answer in a moment after it is sent; the second join comes well after.
        List<String> out = new ArrayList<>();
        for (int join = 0; join < 2; join++) {
            out.addAll(run("connect play.telosrealms.com"));
            // Each join ticks for up to 1.5 seconds waiting for a chat line.
            out.addAll(GameClient.tickUntil("[chat]", 1500));
        }
        assertTrue(out.stream().noneMatch(line -> line.contains("UPDATE AVAILABLE")), out::toString);
    }
}
