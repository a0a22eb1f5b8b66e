/*
 * Keeps three public region name arrays, NA, EU and SG, seeded with built-in lists. fetchOnce
 * replaces them from a JSON object fetched over HTTP in the background. Readers see the defaults
 * until the response arrives and is parsed, and the arrays are swapped whole rather than edited in
 * place.
 */
package me.zalrivo.managers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Manages dynamic server lists fetched from a remote source.
 */
@Environment(EnvType.CLIENT)
public class ServerDataManager {
    public static String[] NA = { "Ashburn", "Bayou", "Cedar", "Dakota", "Eagleton", "Farrion", "Holloway", "Hub-1" };
    public static String[] EU = { "Astra", "Balkan", "Creska", "Draskov", "Estenmoor", "Falkenburg", "Galla", "Helmburg", "Ivarn", "Jarnwald", "Krausenfeld", "Lindenburg", "Hub-1" };
    public static String[] SG = { "Asura", "Bayan", "Chantara", "Hub-1" };

    /**
     * Set before the request starts, so a failed or still-pending fetch is not retried until
     * clearFetchStatus resets it.
     */
    private static boolean hasFetched = false;
    /**
     * The zalrivo.serverlist.url system property overrides this address.
     */
    private static final String GITHUB_URL = System.getProperty("zalrivo.serverlist.url", "https://server-list.example/servers.json");

    public static void fetchOnce() {
        if (hasFetched) return;
        hasFetched = true;

        CompletableFuture.runAsync(() -> {
            try {
                HttpClient client = HttpClient.newHttpClient();
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(GITHUB_URL))
                        .build();

                // Parsing runs later in the response callback, outside the try below. Keys are
                // applied one at a time, so a missing key keeps its current array, and a failure
                // part way leaves the earlier keys already replaced.
                client.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                        .thenApply(HttpResponse::body)
                        .thenAccept(json -> {
                            JsonObject data = new Gson().fromJson(json, JsonObject.class);

                            if (data.has("NA")) NA = new Gson().fromJson(data.get("NA"), String[].class);
                            if (data.has("EU")) EU = new Gson().fromJson(data.get("EU"), String[].class);
                            if (data.has("SG")) SG = new Gson().fromJson(data.get("SG"), String[].class);

                        });
            } catch (Exception e) {
            }
        });
    }

    public static void clearFetchStatus() {
        hasFetched = false;
    }
}
