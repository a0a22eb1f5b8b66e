/*
 * Keeps a live set of player names reported by a presence WebSocket server and lets this client
 * announce its own name. init opens a single connection. Incoming messages prefixed L:, J: and Q:
 * add a comma-separated batch of names, add one name or remove one name. announceJoinPresence
 * sends A: followed by the local player's name once the socket is open.
 */
package me.zalrivo.managers;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

@Environment(EnvType.CLIENT)
public class PresenceManager {
    private static WebSocketClient socket;
    /**
     * Written by the socket's callback thread and read through getModUsers and isUser, so it is a
     * concurrent set.
     */
    private static final Set<String> MOD_USER_NAMES = ConcurrentHashMap.newKeySet();
    /**
     * The zalrivo.presence.url system property overrides the server address; without it the
     * built-in default is used.
     */
    private static final String SERVER_URL = System.getProperty("zalrivo.presence.url", "wss://presence-server.example");

    public static void init() {
        // A client is created at most once: disconnect closes it but leaves the field set, so
        // later init calls return here without reconnecting.
        if (socket != null) return;
        try {
            socket = new WebSocketClient(new URI(SERVER_URL)) {
                @Override public void onOpen(ServerHandshake h) { Zalrivo.LOGGER.info("[Presence] Connected to server."); }
                @Override public void onMessage(String msg) {
                    // A list message only adds names and never clears the set first; for L:a,,b
                    // the split yields a, an empty entry and b, and the empty entry is skipped.
                    if (msg.startsWith("L:")) {
                        String[] names = msg.substring(2).split(",");
                        for (String n : names) if (!n.isEmpty()) MOD_USER_NAMES.add(n);
                    } else if (msg.startsWith("J:")) MOD_USER_NAMES.add(msg.substring(2));
                    else if (msg.startsWith("Q:")) MOD_USER_NAMES.remove(msg.substring(2));
                }
                @Override public void onClose(int c, String r, boolean b) { Zalrivo.LOGGER.warn("[Presence] Connection closed."); }
                @Override public void onError(Exception e) { Zalrivo.LOGGER.error("[Presence] Error: " + e.getMessage()); }
            };
            // connect returns without waiting for the handshake; until it completes isOpen is
            // false, and announceJoinPresence sends nothing.
            socket.connect();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void announceJoinPresence() {
        if (socket != null && socket.isOpen() && class_310.method_1551().field_1724 != null) {
            socket.send("A:" + class_310.method_1551().field_1724.method_7334().name());
        }
    }

    public static void disconnect() { if (socket != null) socket.close(); }
    public static Set<String> getModUsers() { return MOD_USER_NAMES; }
    public static boolean isUser(String name) { return MOD_USER_NAMES.contains(name); }
}
