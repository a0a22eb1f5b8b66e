package me.zalrivo.managers;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.Test;

/**
 * With the running version newest on the version list, joining after the check has read it shows
 * nothing. The test serves the list itself (zalrivo.update.url), so it knows when it was read.
 */
class UpdateManagerSameVersionTest {
    private static final CountDownLatch ANSWERED = new CountDownLatch(1);

    static {
        byte[] body = "[{\"version_number\": \"0.5.0\"}, {\"version_number\": \"0.4\"}]".getBytes(StandardCharsets.UTF_8);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                ANSWERED.countDown();
            });
            server.start();
            System.setProperty("zalrivo.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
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
            out.addAll(GameClient.tickUntil("[chat]", 1500));
        }
        assertTrue(out.stream().noneMatch(line -> line.contains("UPDATE AVAILABLE")), out::toString);
    }
}
