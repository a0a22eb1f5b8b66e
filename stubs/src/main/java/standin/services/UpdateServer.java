// Stand-in for the mod host's version list API the mod's UpdateManager asks (zalrivo.update.url): a local
// HTTP server answering the versions it is started with.
package standin.services;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/** Answers every GET with {@code [{"version_number": ...}, ...]}, in the order given (newest first). */
public final class UpdateServer {
    private UpdateServer() {
    }

    /** Starts a server on a free loopback port and returns the version list's address on it; {@code answered} runs after each answer. */
    public static String serve(List<String> versions, Runnable answered) throws IOException {
        JsonArray list = new JsonArray();
        for (String version : versions) {
            JsonObject entry = new JsonObject();
            entry.addProperty("version_number", version);
            list.add(entry);
        }
        byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            answered.run();
        });
        server.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/v2/project/zalrivo/version";
    }
}
