package me.zalrivo.managers;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.Test;

/** Mod users find each other through the presence server (the launcher's stand-in) and are marked in the tab list. */
class PresenceManagerTest {

    /** A second mod user on the presence server, announcing itself as it connects. */
    private static final class OtherUser extends WebSocketClient {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        private final String name;

        OtherUser(String name) {
            // The server address comes from the zalrivo.presence.url property; without it
            // URI.create gets null and throws.
            super(URI.create(System.getProperty("zalrivo.presence.url")));
            this.name = name;
        }

        /**
         * Announcing with "A:" as soon as the socket opens is what gets this name marked in the
         * client's tab list.
         */
        @Override public void onOpen(ServerHandshake handshake) { send("A:" + name); }
        /**
         * Messages arrive on the socket's thread; the queue hands them to the test thread, which
         * waits on it with poll.
         */
        @Override public void onMessage(String message) { received.add(message); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** The tab list as drawn while its key is held, asked again until a row reads as wanted. */
    private static List<String> tabListUntil(String row, boolean wanted) throws InterruptedException {
        List<String> out = List.of();
        // Asks every 20 ms for up to 5 seconds and returns the last list either way, so a failing
        // assertion prints it.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            out = run("key tab down", "hud", "key tab up");
            // The row must be the whole quoted text, so "Bob" does not match a row that also
            // carries the marker.
            if (out.stream().anyMatch(line -> line.endsWith("\"" + row + "\"")) == wanted) {
                break;
            }
        }
        return out;
    }

    @Test
    void modUsersSeeEachOtherAndTheTabListMarksThem() throws Exception {
        // Only Bob joins the presence server, so Carol's row must stay unmarked.
        run("player name Alice", "connect play.telosrealms.com", "tab Bob", "tab Carol");
        OtherUser bob = new OtherUser("Bob");
        assertTrue(bob.connectBlocking(5, TimeUnit.SECONDS));

        List<String> tab = tabListUntil("Bob \ud83d\udc9c", true);
        assertTrue(tab.stream().anyMatch(line -> line.endsWith("\"Bob \ud83d\udc9c\"")), tab::toString);
        assertTrue(tab.stream().anyMatch(line -> line.endsWith("\"Carol\"")), tab::toString);

        // The client's socket is open now, so joining announces the player to the others.
        run("disconnect", "connect play.telosrealms.com", "tab Bob");
        String message;
        do {
            // Other messages are skipped; five seconds with none ends the loop with null, which
            // fails the check below.
            message = bob.received.poll(5, TimeUnit.SECONDS);
        } while (message != null && !message.equals("J:Alice"));
        assertEquals("J:Alice", message);

        // Once Bob leaves the server his mark goes, and the row reads plain "Bob" again.
        bob.closeBlocking();
        tab = tabListUntil("Bob", true);
        assertTrue(tab.stream().anyMatch(line -> line.endsWith("\"Bob\"")), tab::toString);
    }

    /**
     * Names arrive on the socket's thread while the tab list is drawn on the client's: drawing goes
     * on through thousands of arrivals, and the last to arrive is marked.
     */
    @Test
    void theTabListDrawsWhileNamesArrive() throws Exception {
        run("connect play.telosrealms.com", "tab clear", "tab Dave");
        OtherUser flood = new OtherUser("user0");
        assertTrue(flood.connectBlocking(5, TimeUnit.SECONDS));
        // With user0 announced on open, 20,000 names arrive before Dave, who comes last.
        for (int i = 1; i < 20000; i++) {
            flood.send("A:user" + i);
        }
        flood.send("A:Dave");

        List<String> tab = tabListUntil("Dave \ud83d\udc9c", true);
        // Closed only after the list was read, so leaving cannot take Dave's mark away before the
        // check.
        flood.closeBlocking();
        assertTrue(tab.stream().anyMatch(line -> line.endsWith("\"Dave \ud83d\udc9c\"")), tab::toString);
    }
}
