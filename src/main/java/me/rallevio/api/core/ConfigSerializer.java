package me.rallevio.api.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.rallevio.api.annotations.Config;
import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Handles serialization and deserialization of configuration objects
 * to/from JSON format with automatic saving and error handling.
 */
@Environment(EnvType.CLIENT)
public class ConfigSerializer {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    /**
     * Plain HashMaps with no synchronization; these caches assume calls come from a single thread.
     */
    private static final Map<Class<?>, Path> CONFIG_PATHS = new HashMap<>();
    private static final Map<Class<?>, Long> LAST_SAVE_TIMES = new HashMap<>();
    private static final long AUTO_SAVE_DELAY = 2000; // 2 seconds

    /**
     * Saves a configuration object to its designated JSON file.
     *
     * @param configObject The configuration object to save
     * @return true if save was successful, false otherwise
     */
    public static boolean saveConfig(Object configObject) {
        try {
            Class<?> configClass = configObject.getClass();
            Path configPath = getConfigPath(configClass);

            // Ensure the config directory exists
            Files.createDirectories(configPath.getParent());

            // Convert config object to JSON
            JsonObject jsonObject = objectToJson(configObject);

            // Write to file
            String jsonString = GSON.toJson(jsonObject);
            // UTF-8, as loadConfig reads it with Files.readString, whatever the platform charset.
            Files.write(configPath, jsonString.getBytes(StandardCharsets.UTF_8));

            // Update last save time
            LAST_SAVE_TIMES.put(configClass, System.currentTimeMillis());

            return true;

        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to save configuration: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads a configuration object from its JSON file.
     *
     * @param configClass The class of the configuration to load
     * @param <T> The type of the configuration class
     * @return The loaded configuration object, or a default instance if loading failed
     *         (null if no default instance could be created)
     */
    public static <T> T loadConfig(Class<T> configClass) {
        try {
            Path configPath = getConfigPath(configClass);

            // If config file doesn't exist, create default instance
            if (!Files.exists(configPath)) {
                return createDefaultConfig(configClass);
            }

            // Read and parse JSON file
            String jsonString = Files.readString(configPath);
            // Throws if the top-level JSON is not an object; the catch below then returns a
            // default instance without overwriting the file.
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();

            // Check for config version and migrate if necessary
            String currentVersion = getConfigVersion(configClass);
            String fileVersion = getFileVersion(jsonObject);

            // Any difference counts as a mismatch, so a file newer than the code is "migrated"
            // too; a file without "_version" is treated as "1.0".
            if (!currentVersion.equals(fileVersion)) {
                System.out.println("[Rallevio] Config version mismatch: file=" + fileVersion +
                        ", current=" + currentVersion + ". Migrating...");
                // Only fields still annotated with @ConfigField survive migration; keys for
                // removed fields are dropped from the rewritten file.
                jsonObject = migrateConfig(jsonObject, fileVersion, currentVersion, configClass);
                // Save migrated config
                saveConfig(jsonToObject(jsonObject, configClass));
            }

            // Convert JSON to object
            return jsonToObject(jsonObject, configClass);

        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to load configuration: " + e.getMessage());
            e.printStackTrace();
            // Any read, parse, migration or reflection failure ends up here, so callers get
            // defaults rather than an exception.
            return createDefaultConfig(configClass);
        }
    }

    /**
     * Auto-saves configuration if enough time has passed since last save.
     *
     * @param configObject The configuration object to potentially save
     * @return true if save was performed, false if skipped
     */
    public static boolean autoSaveConfig(Object configObject) {
        Class<?> configClass = configObject.getClass();
        Long lastSaveTime = LAST_SAVE_TIMES.get(configClass);

        // Saves when no save is recorded or more than 2000 ms have passed; a call at exactly 2000
        // ms is still skipped, and a skipped change is not queued for later.
        if (lastSaveTime == null || System.currentTimeMillis() - lastSaveTime > AUTO_SAVE_DELAY) {
            return saveConfig(configObject);
        }

        return false; // Skipped save due to cooldown
    }

    /**
     * Checks if a configuration file exists.
     *
     * @param configClass The configuration class
     * @return true if config file exists
     */
    public static boolean configExists(Class<?> configClass) {
        Path configPath = getConfigPath(configClass);
        return Files.exists(configPath);
    }

    /**
     * Deletes a configuration file.
     *
     * @param configClass The configuration class
     * @return true if file was deleted successfully
     */
    public static boolean deleteConfig(Class<?> configClass) {
        try {
            Path configPath = getConfigPath(configClass);
            return Files.deleteIfExists(configPath);
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to delete configuration: " + e.getMessage());
            return false;
        }
    }

    /**
     * Gets the file path for a configuration class.
     */
    private static Path getConfigPath(Class<?> configClass) {
        // Paths are cached per class on first use, so changes to the annotation after that point
        // are not picked up.
        if (CONFIG_PATHS.containsKey(configClass)) {
            return CONFIG_PATHS.get(configClass);
        }

        Config configAnnotation = configClass.getAnnotation(Config.class);
        if (configAnnotation == null) {
            throw new IllegalArgumentException("Class " + configClass.getName() +
                    " is not annotated with @Config");
        }

        String modId = configAnnotation.modId();
        // Every character outside a-z and 0-9 becomes an underscore after lowercasing, so names
        // like "My Mod!" and "my-mod?" both map to "my_mod_.json" and would share one file.
        String fileName = configAnnotation.name().toLowerCase().replaceAll("[^a-z0-9]", "_") + ".json";
        Path configDir = Paths.get("config", modId);
        Path configPath = configDir.resolve(fileName);

        CONFIG_PATHS.put(configClass, configPath);
        return configPath;
    }

    /**
     * Converts a configuration object to JSON.
     */
    private static JsonObject objectToJson(Object configObject) throws Exception {
        JsonObject jsonObject = new JsonObject();
        Class<?> configClass = configObject.getClass();
        // Assumes the class carries @Config; getConfigPath in saveConfig has already thrown if it
        // does not.
        Config configAnnotation = configClass.getAnnotation(Config.class);

        // Add metadata
        jsonObject.addProperty("_name", configAnnotation.name());
        jsonObject.addProperty("_version", configAnnotation.version());
        // Written on every save, so the file content changes even when no field did.
        jsonObject.addProperty("_lastModified", System.currentTimeMillis());

        // Add config fields
        for (Field field : configClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(ConfigField.class)) {
                field.setAccessible(true);
                Object value = field.get(configObject);

                // Null fields are left out of the JSON entirely, so on load that field keeps
                // whatever the no-arg constructor assigned instead of becoming null.
                if (value != null) {
                    jsonObject.add(field.getName(), GSON.toJsonTree(value));
                }
            }
        }

        return jsonObject;
    }

    /**
     * Converts JSON to a configuration object.
     */
    private static <T> T jsonToObject(JsonObject jsonObject, Class<T> configClass) throws Exception {
        // Requires a no-arg constructor; without one this throws and loadConfig falls back to
        // createDefaultConfig, which then returns null.
        T configObject = configClass.getDeclaredConstructor().newInstance();

        for (Field field : configClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(ConfigField.class)) {
                field.setAccessible(true);

                // Keys missing from the file leave the constructor default in place, which is what
                // lets older files load after new fields are added.
                if (jsonObject.has(field.getName())) {
                    // Deserializes by the generic field type, so Gson sees a List's element type.
                    Object value = GSON.fromJson(jsonObject.get(field.getName()), field.getGenericType());
                    field.set(configObject, value);
                }
            }
        }

        return configObject;
    }

    /**
     * Gets the current version from configuration annotation.
     */
    private static String getConfigVersion(Class<?> configClass) {
        Config configAnnotation = configClass.getAnnotation(Config.class);
        return configAnnotation != null ? configAnnotation.version() : "1.0";
    }

    /**
     * Gets the version from the JSON file.
     */
    private static String getFileVersion(JsonObject jsonObject) {
        return jsonObject.has("_version") ? jsonObject.get("_version").getAsString() : "1.0";
    }

    /**
     * Migrates configuration from old version to new version.
     */
    private static JsonObject migrateConfig(JsonObject oldConfig, String fromVersion, 
                                           String toVersion, Class<?> configClass) {
        // Create a new config object with the current structure
        JsonObject newConfig = new JsonObject();

        // Copy metadata from old config (preserve original values)
        if (oldConfig.has("_name")) {
            // Metadata is copied by hand because the field loop below only carries @ConfigField
            // names.
            newConfig.add("_name", oldConfig.get("_name"));
        }
        if (oldConfig.has("_lastModified")) {
            newConfig.add("_lastModified", oldConfig.get("_lastModified"));
        }

        // Update version to current
        newConfig.addProperty("_version", toVersion);

        // Get all fields that should exist in the current version
        Set<String> currentFields = new HashSet<>();
        for (Field field : configClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(ConfigField.class)) {
                currentFields.add(field.getName());
            }
        }

        // Copy fields that exist in both old and new versions
        for (String fieldName : currentFields) {
            if (oldConfig.has(fieldName)) {
                newConfig.add(fieldName, oldConfig.get(fieldName));
            }
        }

        // Handle specific version migrations: 0.0 to 1.0
        if ("0.0".equals(fromVersion) && "1.0".equals(toVersion)) {
            migrateFromV0ToV1(newConfig, oldConfig);
        }

        // Log migration
        System.out.println("[Rallevio] Config migrated from " + fromVersion + " to " + toVersion);

        return newConfig;
    }

    /**
     * Migration from version 0.0 to 1.0.
     */
    private static void migrateFromV0ToV1(JsonObject newConfig, JsonObject oldConfig) {
        // Rename old field to new field
        if (oldConfig.has("oldFieldName") && !newConfig.has("newFieldName")) {
            newConfig.add("newFieldName", oldConfig.get("oldFieldName"));
        }

        // Convert old boolean field to enum
        if (oldConfig.has("oldBooleanField") && !newConfig.has("newEnumField")) {
            // getAsBoolean accepts JSON booleans and also the strings "true"/"false" as Gson's
            // parsing allows; other shapes throw and abort the load.
            boolean oldValue = oldConfig.get("oldBooleanField").getAsBoolean();
            newConfig.addProperty("newEnumField", oldValue ? "ENABLED" : "DISABLED");
        }
    }

    /**
     * Creates a default configuration instance.
     */
    private static <T> T createDefaultConfig(Class<T> configClass) {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to create default configuration: " + e.getMessage());
            return null;
        }
    }

    /**
     * Validates a configuration object for common issues.
     */
    public static ValidationResult validateConfig(Object configObject) {
        ValidationResult result = new ValidationResult();
        Class<?> configClass = configObject.getClass();

        try {
            // Check config fields for null, negative or empty values
            for (Field field : configClass.getDeclaredFields()) {
                if (field.isAnnotationPresent(ConfigField.class)) {
                    field.setAccessible(true);
                    Object value = field.get(configObject);

                    // A null field gets this error and skips the number and string checks, since
                    // instanceof is false for null.
                    if (value == null) {
                        result.addError(field.getName(), "Field cannot be null");
                    }

                    // Range validation for numbers
                    if (value instanceof Number) {
                        double numValue = ((Number) value).doubleValue();
                        // Zero passes; NaN also passes because every comparison with NaN is false.
                        if (numValue < 0) {
                            result.addError(field.getName(), "Value cannot be negative");
                        }
                    }

                    // String validation
                    if (value instanceof String) {
                        String strValue = (String) value;
                        // Whitespace-only strings count as empty.
                        if (strValue.trim().isEmpty()) {
                            result.addError(field.getName(), "String cannot be empty");
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Uses the key "validation", so a field with that name would have its message
            // replaced.
            result.addError("validation", "Validation failed: " + e.getMessage());
        }

        return result;
    }

    /**
     * Result of configuration validation.
     */
    @Environment(EnvType.CLIENT)
    public static class ValidationResult {
        private final Map<String, String> errors = new HashMap<>();

        public void addError(String field, String message) {
            // One message per field; a later error for the same field replaces the earlier one.
            errors.put(field, message);
        }

        public boolean isValid() {
            return errors.isEmpty();
        }

        public Map<String, String> getErrors() {
            // Returns a copy, so callers cannot change this result's errors.
            return new HashMap<>(errors);
        }

        public String getErrorMessage() {
            if (errors.isEmpty()) {
                return "Configuration is valid";
            }

            StringBuilder sb = new StringBuilder("Configuration validation failed:\n");
            // HashMap iteration order, so the line order of the message is not fixed.
            for (Map.Entry<String, String> entry : errors.entrySet()) {
                sb.append("  ").append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
            }
            return sb.toString();
        }
    }
}
