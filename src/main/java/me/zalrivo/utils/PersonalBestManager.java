/*
 * Keeps the fastest dungeon and boss times in two in-memory maps keyed by enum constant name. The
 * maps are filled from the JSON file on the first get or update, and the whole file is written
 * back after each new best. The public methods that touch the maps are synchronized on the class,
 * so load, compare, put and save happen as one step. The formatting helpers never touch the maps
 * or the file.
 */
package me.zalrivo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.data.models.BossData;
import me.zalrivo.utils.data.models.DungeonData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fastest dungeon runs and boss splits, in seconds, kept in config/zalrivo/personal_bests.json
 * ({"dungeons": {"RAPHS_CHAMBER": 83.2, ...}, "bosses": {"VALERION": 40.1, ...}}).
 * -1.0f stands for "no best recorded".
 */
@Environment(EnvType.CLIENT)
public class PersonalBestManager {

    private static final Path PB_FILE = Paths.get("config/zalrivo", "personal_bests.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Map<String, Float> dungeonBests = new HashMap<>();
    private static final Map<String, Float> bossBests = new HashMap<>();
    /**
     * Set before the read is tried, so a missing or unreadable file is looked at only once per
     * run.
     */
    private static boolean loaded = false;

    public static synchronized float getDungeonPersonalBest(DungeonData dungeon) {
        load();
        // Stored keys are enum constant names; a time saved under a name that no constant has any
        // more is never returned.
        return dungeonBests.getOrDefault(dungeon.name(), -1.0f);
    }

    public static synchronized float getBossPersonalBest(BossData boss) {
        load();
        return bossBests.getOrDefault(boss.name(), -1.0f);
    }

    /**
     * Stores the time when it is the first or faster than the best; true when it was stored.
     */
    public static synchronized boolean updateDungeonPersonalBest(DungeonData dungeon, float time) {
        return update(dungeonBests, dungeon.name(), time);
    }

    public static synchronized boolean updateBossPersonalBest(BossData boss, float time) {
        return update(bossBests, boss.name(), time);
    }

    /**
     * Positive means slower than the best.
     */
    public static float calculateTimeDifference(float time, float personalBest) {
        // Example: 85.0 against a best of 83.2 gives about +1.8, within float rounding.
        return time - personalBest;
    }

    /**
     * The timer's format, also used for its HUD and messages: "5.3s", or "2m5.3s" from a minute on.
     */
    public static String formatTimeWithDecimals(float timeInSeconds) {
        // Rounded to tenths before the split, so 119.96s shows 2m0.0s, not 1m60.0s.
        timeInSeconds = Math.round(timeInSeconds * 10) / 10.0f;
        // Example: 125.34 rounds to 125.3, giving minutes 2 and seconds about 5.3, shown as
        // "2m5.3s"; 42.0 gives minutes 0 and shows "42.0s".
        int minutes = (int) (timeInSeconds / 60);
        float seconds = timeInSeconds % 60;
        if (minutes == 0) {
            // The replace keeps a dot where the default locale formats decimals with a comma.
            return String.format("%.1fs", seconds).replace(',', '.');
        } else {
            return String.format("%dm%.1fs", minutes, seconds).replace(',', '.');
        }
    }

    /**
     * Signed: "+1.2s" slower, "-3.4s" faster.
     */
    public static String formatTimeDifferenceWithDecimals(float difference) {
        // Zero, including -0.0, is not below 0, so it shows as "+0.0s".
        return (difference < 0 ? "-" : "+") + formatTimeWithDecimals(Math.abs(difference));
    }

    private static boolean update(Map<String, Float> bests, String key, float time) {
        load();
        Float old = bests.get(key);
        // A tie is not a new best: a time equal to the stored one returns false and writes
        // nothing.
        if (old != null && time >= old) {
            return false;
        }
        bests.put(key, time);
        // Saves only when a time is stored, and then writes both sections together.
        save();
        return true;
    }

    private static void load() {
        if (loaded) return;
        loaded = true;
        try {
            if (!Files.exists(PB_FILE)) return;
            // Throws if the root is not a JSON object; the catch below logs it and leaves the maps
            // as read so far.
            JsonObject json = JsonParser.parseString(Files.readString(PB_FILE)).getAsJsonObject();
            readSection(json, "dungeons", dungeonBests);
            readSection(json, "bosses", bossBests);
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to load personal bests: {}", e.getMessage());
        }
    }

    private static void readSection(JsonObject json, String name, Map<String, Float> bests) {
        if (!json.has(name)) return;
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject(name).entrySet()) {
            // getAsFloat throws on a non-numeric value, which ends the load there; entries read
            // before it stay in the map.
            bests.put(entry.getKey(), entry.getValue().getAsFloat());
        }
    }

    private static void save() {
        try {
            JsonObject json = new JsonObject();
            json.add("dungeons", GSON.toJsonTree(dungeonBests));
            json.add("bosses", GSON.toJsonTree(bossBests));
            // Creates config/zalrivo when it is absent, before the write.
            Files.createDirectories(PB_FILE.getParent());
            // Replaces any earlier content of the file with the current contents of both maps.
            Files.writeString(PB_FILE, GSON.toJson(json));
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to save personal bests: {}", e.getMessage());
        }
    }
}
