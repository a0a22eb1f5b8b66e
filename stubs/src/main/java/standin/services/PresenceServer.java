// Stand-in for the presence server the mod's PresenceManager talks to (zalrivo.presence.url): a local
// WebSocket server keeping the set of connected mod users.
package standin.services;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Text frames: a client sends {@code A:<name>} to announce itself, and the others get {@code J:<name>};
 * a new connection gets {@code L:<comma list>} of the names announced so far; when an announced
 * connection closes, the others get {@code Q:<name>}.
 */
public final class PresenceServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);

    private PresenceServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setDaemon(true);
        setReuseAddr(true);
    }

    /** Starts a server on a free loopback port and returns its address, ws://127.0.0.1:port. */
    public static String serve() throws InterruptedException {
        PresenceServer server = new PresenceServer();
        server.start();
        server.started.await();
        return "ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        List<String> names = new ArrayList<>();
        for (WebSocket other : getConnections()) {
            if (other != conn && other.getAttachment() != null) {
                names.add(other.getAttachment());
            }
        }
        conn.send("L:" + String.join(",", names));
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        if (message.startsWith("A:")) {
            String name = message.substring(2);
            conn.setAttachment(name);
            sendToOthers(conn, "J:" + name);
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (conn.getAttachment() != null) {
            sendToOthers(conn, "Q:" + conn.<String>getAttachment());
        }
    }

    private void sendToOthers(WebSocket conn, String message) {
        for (WebSocket other : getConnections()) {
            if (other != conn && other.isOpen()) {
                other.send(message);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            started.countDown();
        }
    }
}
