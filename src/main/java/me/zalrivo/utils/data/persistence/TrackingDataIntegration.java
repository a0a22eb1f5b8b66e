/*
 * Keeps two in-memory counter maps, pity per drop and lifetime stats. They are filled from a JSON
 * file on the first call and written back whole after every change. Each public method is
 * synchronized on the class, calls load first and normalises its key, so reads and writes share
 * one lock and one spelling rule. Missing keys read as 0. File errors are logged rather than
 * thrown.
 */
package me.zalrivo.utils.data.persistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Pity counters and lifetime stats, kept in config/zalrivo/tracking_data.json
 * ({"pityCounters": {"trueseraphbloodshot": 3, ...}, "lifetimeStats": {"totalruns": 12, ...}}).
 * <p>
 * Callers name one counter in several spellings ("True Seraph Bloodshot",
 * "TRUE_SERAPH_BLOODSHOT", "TrueSeraphBloodshot"), so keys are stored without case, spaces or
 * underscores. Lifetime stats: "Companion", "Royal", "Bloodshot", "Voidbound", "Unholy",
 * "Event", "Total Runs".
 */
@Environment(EnvType.CLIENT)
public class TrackingDataIntegration {

    private static final Path DATA_FILE = Paths.get("config/zalrivo", "tracking_data.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * TreeMap keeps keys sorted, so the saved file lists counters alphabetically.
     */
    private static final Map<String, Integer> pityCounters = new TreeMap<>();
    private static final Map<String, Integer> lifetimeStats = new TreeMap<>();
    /**
     * Never reset, so the file is read at most once per run.
     */
    private static boolean loaded = false;

    public static synchronized int getPityCounter(String itemName) {
        load();
        return pityCounters.getOrDefault(normalizeKey(itemName), 0);
    }

    public static synchronized int getLifetimeStat(String statName) {
        load();
        return lifetimeStats.getOrDefault(normalizeKey(statName), 0);
    }

    public static synchronized void incrementPityCounter(String itemName) {
        load();
        // merge starts an absent key at 1 and otherwise adds 1, so 3 becomes 4.
        pityCounters.merge(normalizeKey(itemName), 1, Integer::sum);
        save();
    }

    public static synchronized void resetPityCounter(String itemName) {
        load();
        // Stores an explicit 0 rather than removing the key, so the counter stays in the file.
        pityCounters.put(normalizeKey(itemName), 0);
        save();
    }

    public static synchronized void incrementLifetimeStat(String statName) {
        load();
        lifetimeStats.merge(normalizeKey(statName), 1, Integer::sum);
        save();
    }

    /**
     * "True Seraph Bloodshot", "TRUE_SERAPH_BLOODSHOT" and "TrueSeraphBloodshot" all give
     * "trueseraphbloodshot".
     */
    private static String normalizeKey(String key) {
        return key.replace(" ", "").replace("_", "").toLowerCase(Locale.ROOT);
    }

    private static void load() {
        if (loaded) return;
        // This is set before the read, so a missing or unparsable file is tried only once, and
        // later calls keep whatever was read.
        loaded = true;
        try {
            if (!Files.exists(DATA_FILE)) return;
            JsonObject json = JsonParser.parseString(Files.readString(DATA_FILE)).getAsJsonObject();
            readSection(json, "pityCounters", pityCounters);
            readSection(json, "lifetimeStats", lifetimeStats);
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to load tracking data: {}", e.getMessage());
        }
    }

    private static void readSection(JsonObject json, String name, Map<String, Integer> counters) {
        if (!json.has(name)) return;
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject(name).entrySet()) {
            // Keys from the file are normalised again, so a hand-edited "True Seraph" reaches the
            // same counter. A non-number value throws and ends the load, keeping entries read
            // before it.
            counters.put(normalizeKey(entry.getKey()), entry.getValue().getAsInt());
        }
    }

    private static void save() {
        try {
            JsonObject json = new JsonObject();
            json.add("pityCounters", GSON.toJsonTree(pityCounters));
            json.add("lifetimeStats", GSON.toJsonTree(lifetimeStats));
            Files.createDirectories(DATA_FILE.getParent());
            // The whole file is rewritten on each change. createDirectories does nothing when
            // config/zalrivo already exists.
            Files.writeString(DATA_FILE, GSON.toJson(json));
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to save tracking data: {}", e.getMessage());
        }
    }
}
