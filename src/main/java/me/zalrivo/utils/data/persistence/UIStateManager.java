package me.zalrivo.utils.data.persistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.ImmediateSaveManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Manages HUD placements
 * Saves/loads from config/zalrivo/ui/hud_placements.json
 */
@Environment(EnvType.CLIENT)
public class UIStateManager {
    
    /**
     * Relative path, so it resolves against the process working directory.
     */
    private static final String UI_STATE_DIR = "config/zalrivo/ui";
    private static final String HUD_PLACEMENTS_FILE = "hud_placements.json";
    
    /**
     * serializeNulls keeps a null moduleName as an explicit JSON null rather than dropping the
     * key.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .serializeNulls()
            .disableHtmlEscaping()
            .create();
    
    
    // Singleton instance
    private static volatile UIStateManager instance;
    private volatile boolean isShuttingDown = false;
    
    // HUD placement data
    private final Map<String, HUDPlacement> hudPlacements = new ConcurrentHashMap<>();
    
    
    /**
     * Private constructor for singleton pattern
     */
    private UIStateManager() {
        // Create UI state directory
        createUIDirectory();
        
        // Load all UI state data
        loadAllUIState();
    }
    
    /**
     * Get singleton instance
     * @return UIStateManager instance
     */
    public static UIStateManager getInstance() {
        // First check without the lock, then a second check inside it; volatile on instance makes
        // the published object fully constructed for other threads.
        if (instance != null) {
            return instance;
        }
        
        synchronized (UIStateManager.class) {
            if (instance != null) {
                return instance;
            }
            // The constructor does file I/O while the class lock is held, so other first callers
            // wait until loading finishes.
            instance = new UIStateManager();
            return instance;
        }
    }
    
    /**
     * Create UI state directory if it doesn't exist
     */
    private void createUIDirectory() {
        try {
            Path uiPath = Paths.get(UI_STATE_DIR);
            if (!Files.exists(uiPath)) {
                Files.createDirectories(uiPath);
                Zalrivo.LOGGER.info("Created UI state directory: {}", UI_STATE_DIR);
            }
        } catch (IOException e) {
            // A failure here is only logged; the later save will then fail and be logged again
            // rather than thrown.
            Zalrivo.LOGGER.error("Failed to create UI state directory: {}", e.getMessage());
        }
    }
    
    /**
     * Load all UI state data from persistent storage
     * Called during initialization
     */
    private void loadAllUIState() {
        loadHUDPlacements();
        
        Zalrivo.LOGGER.info("Loaded all UI state from persistent storage");
    }
    
    /**
     * Schedule immediate save for UI state
     */
    private void scheduleImmediateSave() {
        // Once shutdown starts, edits still change the map but are no longer queued for saving.
        if (!isShuttingDown) {
            // Saves are keyed "ui_state", so saveAllUIState runs for the whole map, not just the
            // changed entry.
            ImmediateSaveManager.scheduleImmediateSave("ui_state", this::saveAllUIState);
        }
    }
    
    // ===== HUD PLACEMENT MANAGEMENT =====
    
    /**
     * Get HUD placement for a module
     * @param moduleName Name of the module
     * @return HUDPlacement or default placement if not set
     */
    public HUDPlacement getHUDPlacement(String moduleName) {
        // getOrDefault builds a new fallback object on every call, even when the key is present.
        return hudPlacements.getOrDefault(moduleName, new HUDPlacement(moduleName, 10, 10, 130, 50));
    }
    
    /**
     * Set HUD placement for a module
     * @param moduleName Name of the module
     * @param placement HUD placement data
     */
    public void setHUDPlacement(String moduleName, HUDPlacement placement) {
        // The map key wins: the stored object's moduleName is overwritten to match it.
        placement.setModuleName(moduleName);
        hudPlacements.put(moduleName, placement);
        scheduleImmediateSave();
    }
    
    /**
     * Update HUD position for a module
     * @param moduleName Name of the module
     * @param x X position
     * @param y Y position
     */
    public void updateHUDPlacement(String moduleName, int x, int y) {
        // For a missing module this edits the fallback object, which setHUDPlacement then stores,
        // so unknown names get entries.
        HUDPlacement placement = getHUDPlacement(moduleName);
        placement.setX(x);
        placement.setY(y);
        setHUDPlacement(moduleName, placement);
    }
    
    /**
     * Update HUD size for a module
     * @param moduleName Name of the module
     * @param width Width
     * @param height Height
     */
    public void updateHUDSize(String moduleName, int width, int height) {
        HUDPlacement placement = getHUDPlacement(moduleName);
        placement.setWidth(width);
        placement.setHeight(height);
        setHUDPlacement(moduleName, placement);
    }
    
    /**
     * Set HUD visibility for a module
     * @param moduleName Name of the module
     * @param visible Whether the module should be visible
     */
    public void setHUDVisibility(String moduleName, boolean visible) {
        HUDPlacement placement = getHUDPlacement(moduleName);
        placement.setVisible(visible);
        setHUDPlacement(moduleName, placement);
    }
    
    /**
     * Set HUD lock state for a module
     * @param moduleName Name of the module
     * @param locked Whether the HUD should be locked
     */
    public void setHUDLocked(String moduleName, boolean locked) {
        HUDPlacement placement = getHUDPlacement(moduleName);
        placement.setLocked(locked);
        setHUDPlacement(moduleName, placement);
    }
    
    /**
     * Load HUD placements from file
     * Format: JSON object with module name as key and HUD placement data as value
     */
    private void loadHUDPlacements() {
        try {
            Path filePath = Paths.get(UI_STATE_DIR, HUD_PLACEMENTS_FILE);
            if (Files.exists(filePath)) {
                // Files without "_version" read as "0.0", so they always go through migration and
                // are rewritten.
                final String currentVersion = "1.0"; // Current data format version
                String content = Files.readString(filePath);
                // A file whose top level is not a JSON object throws here; the catch keeps
                // whatever placements were in memory, since clear() has not yet run.
                JsonObject json = JsonParser.parseString(content).getAsJsonObject();
                
                // Check data version
                String fileVersion = getFileVersion(json);
                boolean migrated = false;
                if (!currentVersion.equals(fileVersion)) {
                    Zalrivo.LOGGER.info("HUD placements version mismatch: file={}, current={}. Migrating...", 
                        fileVersion, currentVersion);
                    json = migrateHUDPlacements(json, fileVersion, currentVersion);
                    migrated = true;
                }
                
                // Clear existing placements and reload from file
                hudPlacements.clear();
                
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    // Skip metadata entries starting with underscore
                    if (entry.getKey().startsWith("_")) continue;
                    
                    // A JSON null value yields a null placement, and the debug log on the next
                    // line then throws, aborting the rest of the load.
                    HUDPlacement placement = GSON.fromJson(entry.getValue(), HUDPlacement.class);
                    hudPlacements.put(entry.getKey(), placement);
                    Zalrivo.LOGGER.debug("Loaded HUD placement for {}: x={}, y={}, visible={}", 
                        entry.getKey(), placement.getX(), placement.getY(), placement.isVisible());
                }
                
                // Save migrated data back to file
                if (migrated) {
                    // Writes the migrated form so the next start finds version "1.0" and skips
                    // migration.
                    saveHUDPlacements();
                }
                
                Zalrivo.LOGGER.info("Loaded {} HUD placements from file", hudPlacements.size());
            } else {
                Zalrivo.LOGGER.info("No HUD placements file found, will use defaults");
            }
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to load HUD placements: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Save HUD placements to file
     * Format: JSON object with module name as key and HUD placement data as value
     */
    private void saveHUDPlacements() {
        try {
            Path filePath = Paths.get(UI_STATE_DIR, HUD_PLACEMENTS_FILE);
            JsonObject json = new JsonObject();
            
            for (Map.Entry<String, HUDPlacement> entry : hudPlacements.entrySet()) {
                // Only the map contents are written, so entries already removed are dropped from
                // the file.
                json.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
                Zalrivo.LOGGER.debug("Saving HUD placement for {}: x={}, y={}, visible={}", 
                    entry.getKey(), entry.getValue().getX(), entry.getValue().getY(), entry.getValue().isVisible());
            }
            
            // Add version and metadata to JSON
            json.addProperty("_version", "1.0");
            // Milliseconds since the epoch; only copied on migration, never read back.
            json.addProperty("_lastModified", System.currentTimeMillis());
            
            // Overwrites the file in place; an exception is logged and swallowed, so callers never
            // see a failed save.
            Files.writeString(filePath, GSON.toJson(json));
            Zalrivo.LOGGER.info("Saved {} HUD placements to file", hudPlacements.size());
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to save HUD placements: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Get file version from JSON metadata
     */
    private String getFileVersion(JsonObject json) {
        if (json.has("_version")) {
            return json.get("_version").getAsString();
        }
        
        // File without version - assume version 0.0
        return "0.0";
    }
    
    /**
     * Migrate HUD placements from old version to current version
     */
    private JsonObject migrateHUDPlacements(JsonObject oldJson, String fromVersion, String toVersion) {
        JsonObject newJson = new JsonObject();
        
        // Copy metadata if it exists
        if (oldJson.has("_lastModified")) {
            // Metadata other than _lastModified and _version is dropped by migration.
            newJson.add("_lastModified", oldJson.get("_lastModified"));
        }
        
        // Set new version
        newJson.addProperty("_version", toVersion);
        
        // Copy and validate existing placements
        for (Map.Entry<String, JsonElement> entry : oldJson.entrySet()) {
            // Skip metadata entries
            if (entry.getKey().startsWith("_")) continue;
            
            try {
                String key = entry.getKey();
                
                // Try to deserialize the HUD placement (will use defaults for missing fields)
                HUDPlacement placement = GSON.fromJson(entry.getValue(), HUDPlacement.class);
                
                // Validate the placement data
                if (placement != null && isValidHUDPlacement(key)) {
                    // The original JSON element is copied, not the parsed object, so fields are
                    // kept as written; a JSON null passes through.
                    newJson.add(key, entry.getValue());
                }
            } catch (Exception e) {
                // Only deserialization errors skip an entry; the rest of the file still migrates.
                Zalrivo.LOGGER.warn("Skipping invalid HUD placement: {}", entry.getKey());
            }
        }

        
        Zalrivo.LOGGER.info("HUD placements migrated from {} to {}", fromVersion, toVersion);
        return newJson;
    }
    
    /**
     * Validate HUD placement data
     * Currently accepts every module name
     */
    private boolean isValidHUDPlacement(String moduleName) {
        return true;
    }
    
    /**
     * Schedule automatic save for HUD placements
     * Does nothing
     */
    private void scheduleAutoSave() {
        if (!isShuttingDown) {
        }
    }
    
    
    /**
     * Save all UI state to persistent storage
     */
    public void saveAllUIState() {
        // After shutdown this returns at once, so later direct or scheduled saves write nothing.
        if (isShuttingDown) {
            return;
        }
        
        try {
            // saveHUDPlacements catches its own exceptions, so this catch is rarely reached.
            saveHUDPlacements();
            
            Zalrivo.LOGGER.debug("Saved all UI state to persistent storage");
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Failed to save UI state: {}", e.getMessage());
        }
    }
    
    /**
     * Force save all UI state data
     */
    public void forceSaveAllUIState() {
        Zalrivo.LOGGER.info("Force saving all UI state...");
        saveAllUIState();
    }
    
    /**
     * Remove HUD placement for a module
     * @param moduleName Name of the module
     */
    public void removeHUDPlacement(String moduleName) {
        hudPlacements.remove(moduleName);
        scheduleImmediateSave();
    }
    
    /**
     * Get all HUD placements
     * @return Map of all HUD placements
     */
    public Map<String, HUDPlacement> getAllHUDPlacements() {
        // Copies the map but not the placement objects, so edits to returned values change live
        // state without a save.
        return new HashMap<>(hudPlacements);
    }
    
    /**
     * Clear all UI state data
     */
    public void clearAllUIState() {
        // The clear happens even after shutdown, though the save is then skipped and the file
        // keeps the old data.
        hudPlacements.clear();
        saveAllUIState();
        Zalrivo.LOGGER.warn("Cleared all UI state");
    }
    
    /**
     * Reset HUD placements to default positions
     * Config section positions are kept
     */
    public void resetHUDPlacementsToDefault() {
        // Define default positions for each HUD module
        Map<String, HUDPlacement> defaultPlacements = Map.ofEntries(
                Map.entry("lifetimeStats", new HUDPlacement("lifetimeStats", 1180, 0, 100, 40)),
                Map.entry("pityCounters", new HUDPlacement("pityCounters", 0, 100, 100, 40)),
                Map.entry("performanceHUD", new HUDPlacement("performanceHUD", 0, 2, 120, 40)),
                Map.entry("dungeonTimer", new HUDPlacement("dungeonTimer", 120, 14, 120, 50)),
                Map.entry("bossTracker", new HUDPlacement("bossTracker", 1180, 110, 120, 60)),
                Map.entry("armorHUD", new HUDPlacement("armorHUD", 1173, 655, 100, 20)),
                Map.entry("ngiftHUD", new HUDPlacement("ngiftHUD", 510, 200, 150, 20)),
                Map.entry("abilityCooldownHUD", new HUDPlacement("abilityCooldownHUD", 560, 180, 150, 20)),
                Map.entry("healthIndicatorHUD", new HUDPlacement("healthIndicatorHUD", 554, 220, 150, 20)),
                Map.entry("sessionManager", new HUDPlacement("sessionManager", 0, 13, 100, 100))
        );

        // Mark all placements as visible and unlocked
        defaultPlacements.forEach((moduleName, placement) -> {
            // The five-argument constructor already sets these values; setting them here keeps the
            // rule stated even if that constructor changes.
            placement.setVisible(true);
            placement.setLocked(false);
        });

        // Clear only standard HUD placements, preserve config section positions
        // Keep all entries with prefix "config_section_"
        hudPlacements.entrySet().removeIf(entry -> !entry.getKey().startsWith("config_section_"));

        // Add the default placements for standard HUDs
        defaultPlacements.forEach((moduleName, placement) -> {
            hudPlacements.put(moduleName, placement);
        });

        // Save the reset placements
        saveAllUIState();

        Zalrivo.LOGGER.info("Reset HUD placements to default positions");
    }
    
    /**
     * Clear all config section positions (HUDs with prefix "config_section_")
     */
    public void clearConfigSectionPositions() {
        // Remove all entries with prefix "config_section_"
        hudPlacements.entrySet().removeIf(entry -> entry.getKey().startsWith("config_section_"));
        
        // Save the cleared positions
        saveAllUIState();
        
        Zalrivo.LOGGER.info("Cleared all config section positions");
    }
    
    /**
     * Get statistics about stored UI state
     * @return Map with counts of different UI state types
     */
    public Map<String, Object> getUIStateStatistics() {
        Map<String, Object> stats = new HashMap<>();
        stats.put("hudPlacements", hudPlacements.size());
        return stats;
    }
    
    /**
     * Shutdown UI state manager
     * Ensures all data is saved before shutdown
     */
    public void shutdown() {
        if (isShuttingDown) {
            return;
        }
        
        Zalrivo.LOGGER.info("Shutting down UIStateManager...");
        
        try {
            // Force save all data, then set the flag so later scheduled saves write nothing.
            forceSaveAllUIState();
            isShuttingDown = true;
            
            Zalrivo.LOGGER.info("UIStateManager shutdown complete");
        } catch (Exception e) {
            Zalrivo.LOGGER.error("Error during UIStateManager shutdown: {}", e.getMessage(), e);
        }
    }
    


    // ===== INNER CLASSES =====
    
    /**
     * HUD placement data structure for JSON serialization
     * Contains position, size, and visibility information for HUD elements
     */
    @Environment(EnvType.CLIENT)
    public static class HUDPlacement {
        // Position and size - saved to file
        public int x;
        public int y;
        public int width;
        public int height;
        public boolean visible;
        public boolean locked;
        
        // Metadata - saved to file
        public String moduleName;  // Name of the module this placement belongs to
        
        // For Gson deserialization
        public HUDPlacement() {
            // Used by Gson for missing fields: absent keys keep these values, for example a
            // missing "visible" stays true.
            this.x = 0;
            this.y = 0;
            this.width = 100;
            this.height = 50;
            this.visible = true;
            this.locked = false;
            // "Unknown" remains only if the JSON lacks moduleName; setHUDPlacement always replaces
            // it with the map key.
            this.moduleName = "Unknown";
        }
        
        // Constructor for creating new HUDPlacement
        public HUDPlacement(String moduleName, int x, int y, int width, int height) {
            this.moduleName = moduleName;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.visible = true;
            this.locked = false;
        }
        
        // Getters and setters
        public int getX() { return x; }
        public void setX(int x) { this.x = x; }
        public int getY() { return y; }
        public void setY(int y) { this.y = y; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        public boolean isLocked() { return locked; }
        public void setLocked(boolean locked) { this.locked = locked; }
        public String getModuleName() { return moduleName; }
        public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    }
    
    /**
     * Check if a HUD placement exists for the given module name
     * @param moduleName Name of the module to check
     * @return true if placement exists, false otherwise
     */
    public boolean containsHUDPlacement(String moduleName) {
        // Checks the key alone; getHUDPlacement never adds an entry, so its fallback does not make
        // this return true.
        return hudPlacements.containsKey(moduleName);
    }
}
