// Stand-in for the chat client's local rich-presence IPC pipe the mod's DiscordRPCManagerFeature writes to
// (zalrivo.discord.pipe): a Unix domain socket server that accepts the handshake and prints each activity.
package standin.services;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.host.Host;

/**
 * Frames are a little-endian opcode and length followed by JSON. The handshake (opcode 0) is answered
 * with a READY event; each SET_ACTIVITY command (opcode 1) prints {@code [discord] activity <json>}, or
 * {@code [discord] activity cleared} when it carries none, and is answered; opcode 2 closes the pipe.
 */
public final class DiscordPipeServer {
    private DiscordPipeServer() {
    }

    /** Listens at the path (replacing a stale socket file there) on a daemon thread. */
    public static void serve(Path path) throws IOException {
        Files.deleteIfExists(path);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        path.toFile().deleteOnExit();
        daemon(() -> {
            try {
                while (true) {
                    SocketChannel channel = server.accept();
                    daemon(() -> talk(channel));
                }
            } catch (IOException ignored) {
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "Stand-in discord pipe");
        thread.setDaemon(true);
        thread.start();
    }

    private static void talk(SocketChannel channel) {
        try (channel) {
            ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            while (readFully(channel, header.clear())) {
                int opcode = header.getInt(0);
                ByteBuffer payload = ByteBuffer.allocate(header.getInt(4));
                if (!readFully(channel, payload) || opcode == 2) {
                    return;
                }
                JsonObject message = JsonParser.parseString(new String(payload.array(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = new JsonObject();
                // The handshake's client_id and version go unchecked and READY carries empty data,
                // unlike Discord, which validates them and sends user details.
                if (opcode == 0) {
                    answer.addProperty("cmd", "DISPATCH");
                    answer.addProperty("evt", "READY");
                    answer.add("data", new JsonObject());
                } else {
                    JsonElement activity = message.has("args") ? message.getAsJsonObject("args").get("activity") : null;
                    Host.out("[discord] activity " + (activity != null && !activity.isJsonNull() ? activity.toString() : "cleared"));
                    answer.add("cmd", message.get("cmd"));
                    answer.add("data", activity);
                    answer.add("nonce", message.get("nonce"));
                }
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                ByteBuffer frame = ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
                frame.putInt(1).putInt(bytes.length).put(bytes).flip();
                while (frame.hasRemaining()) {
                    channel.write(frame);
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static boolean readFully(SocketChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                return false;
            }
        }
        return true;
    }
}
