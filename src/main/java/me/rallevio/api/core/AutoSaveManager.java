package me.rallevio.api.core;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Simple auto-save integration with ImmediateSaveManager.
 *
 * When ImmediateSaveManager is available, saves are scheduled through it;
 * otherwise configs are saved directly.
 */
@Environment(EnvType.CLIENT)
public class AutoSaveManager {

    // Track pending objects for save
    private static final Map<Class<?>, Object> PENDING_OBJECTS = new ConcurrentHashMap<>();

    /**
     * Schedules an auto-save for a config class.
     *
     * @param configObject The config object that changed
     */
    public static void scheduleAutoSave(Object configObject) {
        // configObject must not be null; getClass throws before anything is recorded.
        Class<?> configClass = configObject.getClass();

        // Store in pending objects for save
        PENDING_OBJECTS.put(configClass, configObject);

        // Try to use the existing ImmediateSaveManager if available
        try {
            // Looked up by name through reflection; when the class is absent the catch below saves
            // at once instead.
            Class<?> immediateSaveManagerClass = Class.forName("me.zalrivo.utils.ImmediateSaveManager");
            Method scheduleMethod = immediateSaveManagerClass.getMethod("scheduleImmediateSave", String.class, Runnable.class);

            // Create save task
            Runnable saveTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The task removes the entry before saving, so a task that runs after
                        // cancelAutoSave or after another task already saved finds nothing and
                        // does nothing.
                        Object obj = PENDING_OBJECTS.remove(configClass);
                        if (obj != null) {
                            ConfigSerializer.saveConfig(obj);
                        }
                    } catch (Exception e) {
                    }
                }
            };

            // Schedule with ImmediateSaveManager
            scheduleMethod.invoke(null, configClass.getSimpleName(), saveTask);

        } catch (Exception e) {
            // ImmediateSaveManager not available, do immediate save
            try {
                Object obj = PENDING_OBJECTS.remove(configClass);
                if (obj != null) {
                    ConfigSerializer.saveConfig(obj);
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Cancels any pending auto-save for a config class.
     *
     * @param configClass The config class to cancel save for
     */
    public static void cancelAutoSave(Class<?> configClass) {
        // Clearing the local entry alone already makes any scheduled task a no-op, whether or not
        // the external cancel succeeds.
        PENDING_OBJECTS.remove(configClass);

        // Try to cancel with ImmediateSaveManager if available
        try {
            Class<?> immediateSaveManagerClass = Class.forName("me.zalrivo.utils.ImmediateSaveManager");
            Method cancelMethod = immediateSaveManagerClass.getMethod("cancelPendingSave", String.class);
            cancelMethod.invoke(null, configClass.getSimpleName());
        } catch (Exception e) {
            // ImmediateSaveManager not available
        }
    }

    /**
     * Forces an immediate save for a config class.
     *
     * @param configObject The config object to save
     * @return true if save successful, false otherwise
     */
    public static boolean forceSave(Object configObject) {
        Class<?> configClass = configObject.getClass();

        // Cancel any pending auto-save
        cancelAutoSave(configClass);

        // Try to save with ImmediateSaveManager if available
        try {
            Class<?> immediateSaveManagerClass = Class.forName("me.zalrivo.utils.ImmediateSaveManager");
            Method forceSaveMethod = immediateSaveManagerClass.getMethod("forceImmediateSave", String.class, Runnable.class);

            // Create save task
            final boolean[] success = {false};
            Runnable forceSaveTask = new Runnable() {
                @Override
                public void run() {
                    success[0] = ConfigSerializer.saveConfig(configObject);
                }
            };

            // Force immediate save
            forceSaveMethod.invoke(null, configClass.getSimpleName(), forceSaveTask);
            // Only true when the task ran before invoke returned; if forceImmediateSave defers it,
            // false is returned even when the save later succeeds.
            return success[0];

        } catch (Exception e) {
            // ImmediateSaveManager not available, save directly
            return ConfigSerializer.saveConfig(configObject);
        }
    }

    /**
     * Checks if there are any pending saves.
     *
     * @return true if there are pending saves, false otherwise
     */
    public static boolean hasPendingSaves() {
        return !PENDING_OBJECTS.isEmpty();
    }

    /**
     * Gets the number of pending saves.
     *
     * @return The number of pending saves
     */
    public static int getPendingSaveCount() {
        return PENDING_OBJECTS.size();
    }

    /**
     * Gets information about pending saves.
     *
     * @return Map of config class names to pending status
     */
    public static Map<String, String> getPendingSaveInfo() {
        Map<String, String> info = new HashMap<>();
        for (Map.Entry<Class<?>, Object> entry : PENDING_OBJECTS.entrySet()) {
            Class<?> configClass = entry.getKey();
            info.put(configClass.getSimpleName(), "pending");
        }
        return info;
    }

    /**
     * Shuts down the auto-save manager and saves any pending configs.
     */
    public static void shutdown() {
        // Save all pending objects
        try {
            // Entries are saved but not removed, so pending counts stay unchanged after shutdown.
            for (Map.Entry<Class<?>, Object> entry : PENDING_OBJECTS.entrySet()) {
                try {
                    ConfigSerializer.saveConfig(entry.getValue());
                } catch (Exception e) {
                }
            }

            // Try to shutdown ImmediateSaveManager if available
            try {
                Class<?> immediateSaveManagerClass = Class.forName("me.zalrivo.utils.ImmediateSaveManager");
                Method shutdownMethod = immediateSaveManagerClass.getMethod("shutdown");
                shutdownMethod.invoke(null);
            } catch (Exception e) {
                // ImmediateSaveManager not available
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
