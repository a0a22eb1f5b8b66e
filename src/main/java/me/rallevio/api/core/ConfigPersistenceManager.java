package me.rallevio.api.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Process-wide cache of config objects per class; every load, save and auto-save path refreshes
 * the cache and its timestamp together.
 */
@Environment(EnvType.CLIENT)
public class ConfigPersistenceManager {

    // Cache for loaded configs
    private static final Map<Class<?>, Object> CONFIG_CACHE = new ConcurrentHashMap<>();

    // Last modified timestamp for each config
    private static final Map<Class<?>, Long> LAST_MODIFIED = new ConcurrentHashMap<>();

    // Listeners for config changes
    private static final Map<Class<?>, ConfigChangeListener> CHANGE_LISTENERS = new HashMap<>();

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface ConfigChangeListener {
        void onConfigChanged(Object configObject);
    }

    public static <T> T getConfig(Class<T> configClass) {
        // Check cache first
        if (CONFIG_CACHE.containsKey(configClass)) {
            // A cached object wins over disk, so changes on disk are not seen until reloadConfig
            // or clearCache.
            return (T) CONFIG_CACHE.get(configClass);
        }

        // Load from disk
        T config = ConfigSerializer.loadConfig(configClass);
        // A failed load leaves nothing cached, so the next call tries the disk again.
        if (config != null) {
            // Cache the loaded config
            CONFIG_CACHE.put(configClass, config);
            LAST_MODIFIED.put(configClass, System.currentTimeMillis());
        }

        return config;
    }

    public static boolean saveConfig(Object configObject) {
        Class<?> configClass = configObject.getClass();

        // Validate before saving
        ConfigSerializer.ValidationResult validation = ConfigSerializer.validateConfig(configObject);
        // An invalid config is neither written nor cached, and listeners are not told.
        if (!validation.isValid()) {
            return false;
        }

        // Save to disk
        boolean success = ConfigSerializer.saveConfig(configObject);

        if (success) {
            // Update cache
            CONFIG_CACHE.put(configClass, configObject);
            LAST_MODIFIED.put(configClass, System.currentTimeMillis());

            // Notify listeners
            notifyConfigChanged(configClass, configObject);
        }

        return success;
    }

    /**
     * Saves a config object with auto-save functionality.
     * This will schedule an automatic save after changes are made.
     *
     * @param configObject The config object to save
     */
    public static void scheduleAutoSave(Object configObject) {
        Class<?> configClass = configObject.getClass();

        // Update cache immediately
        CONFIG_CACHE.put(configClass, configObject);
        LAST_MODIFIED.put(configClass, System.currentTimeMillis());

        // Use AutoSaveManager for auto-save
        AutoSaveManager.scheduleAutoSave(configObject);

        // Notify listeners immediately
        notifyConfigChanged(configClass, configObject);
    }

    /**
     * Forces an immediate save for a config object.
     *
     * @param configObject The config object to save
     * @return true if save successful, false otherwise
     */
    public static boolean forceSave(Object configObject) {
        Class<?> configClass = configObject.getClass();

        // Update cache immediately
        CONFIG_CACHE.put(configClass, configObject);
        LAST_MODIFIED.put(configClass, System.currentTimeMillis());

        // Force immediate save
        boolean success = AutoSaveManager.forceSave(configObject);

        if (success) {
            // Notify listeners
            notifyConfigChanged(configClass, configObject);
        }

        return success;
    }

    /**
     * Reloads a config from disk, discarding any unsaved changes.
     *
     * @param configClass The class of the config to reload
     * @return The reloaded config, or null if loading failed
     */
    public static <T> T reloadConfig(Class<T> configClass) {
        // Load fresh from disk
        T config = ConfigSerializer.loadConfig(configClass);
        // On failure the old cached object stays in place and null is returned.
        if (config != null) {
            // Update cache
            CONFIG_CACHE.put(configClass, config);
            LAST_MODIFIED.put(configClass, System.currentTimeMillis());
        }
        return config;
    }

    /**
     * Checks if a config is cached.
     *
     * @param configClass The class to check
     * @return true if cached, false otherwise
     */
    public static boolean isCached(Class<?> configClass) {
        return CONFIG_CACHE.containsKey(configClass);
    }

    /**
     * Gets the last modified timestamp for a config.
     *
     * @param configClass The class to check
     * @return The timestamp, or 0 if not found
     */
    public static long getLastModified(Class<?> configClass) {
        // 0 means the class was never loaded or saved in this session, or its cache was cleared.
        return LAST_MODIFIED.getOrDefault(configClass, 0L);
    }

    /**
     * Clears the config cache.
     */
    public static void clearCache() {
        CONFIG_CACHE.clear();
        LAST_MODIFIED.clear();
    }

    /**
     * Clears the config cache for a specific class.
     *
     * @param configClass The class to remove from cache
     */
    public static void clearCache(Class<?> configClass) {
        CONFIG_CACHE.remove(configClass);
        LAST_MODIFIED.remove(configClass);
    }

    /**
     * Adds a listener for config changes.
     *
     * @param configClass The class to listen for changes
     * @param listener The listener to notify when config changes
     */
    public static void addChangeListener(Class<?> configClass, ConfigChangeListener listener) {
        CHANGE_LISTENERS.put(configClass, listener);
    }

    /**
     * Removes a listener for config changes.
     *
     * @param configClass The class to remove listener for
     */
    public static void removeChangeListener(Class<?> configClass) {
        CHANGE_LISTENERS.remove(configClass);
    }

    private static void notifyConfigChanged(Class<?> configClass, Object configObject) {
        ConfigChangeListener listener = CHANGE_LISTENERS.get(configClass);
        if (listener != null) {
            try {
                // Listener exceptions are swallowed so a faulty listener cannot break a save.
                listener.onConfigChanged(configObject);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gets statistics about the config persistence manager.
     *
     * @return Map with statistics
     */
    public static Map<String, Object> getStats() {
        Map<String, Object> stats = new HashMap<>();
        stats.put("cachedConfigs", CONFIG_CACHE.size());
        stats.put("pendingSaves", AutoSaveManager.getPendingSaveCount());
        stats.put("changeListeners", CHANGE_LISTENERS.size());

        // Add pending save information
        Map<String, String> pendingSaves = AutoSaveManager.getPendingSaveInfo();
        stats.put("pendingSaveInfo", pendingSaves);

        return stats;
    }

    /**
     * Shutdown the manager and cleanup resources.
     */
    public static void shutdown() {
        // Save all cached configs
        for (Map.Entry<Class<?>, Object> entry : CONFIG_CACHE.entrySet()) {
            try {
                forceSave(entry.getValue());
            } catch (Exception e) {
            }
        }

        // Shutdown AutoSaveManager
        AutoSaveManager.shutdown();

        // Clear cache
        clearCache();

        // Clear listeners
        CHANGE_LISTENERS.clear();
    }
}
