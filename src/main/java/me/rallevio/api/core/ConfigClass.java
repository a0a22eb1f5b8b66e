/*
 * Wraps one config object and its class, caching the class's own declared fields by name so values
 * can be read and written reflectively without repeated lookups. A wrapper built from a class
 * first asks ConfigPersistenceManager for a cached or loaded instance and builds a fresh one only
 * if that returns null; a wrapper can also be built around an existing object. Fields with
 * @ConfigField are tracked separately and drive getConfigFields and the category grouping. The
 * @Config annotation, if present, supplies the mod id, name and version, with fallbacks otherwise.
 * Writes change only the wrapped object; saving is done elsewhere.
 */
package me.rallevio.api.core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import me.rallevio.api.annotations.Config;
import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Represents a configuration class and provides methods to work with it.
 */
@Environment(EnvType.CLIENT)
public class ConfigClass<T> {

    private final Class<T> configClass;
    private final T configInstance;
    private final Config configAnnotation;
    private final Map<String, Field> fieldCache = new ConcurrentHashMap<>();
    private final Map<String, ConfigField> fieldAnnotations = new ConcurrentHashMap<>();

    /**
     * Creates a ConfigClass instance for the given config class.
     *
     * @param configClass The class to wrap
     */
    public ConfigClass(Class<T> configClass) {
        this.configClass = configClass;
        this.configAnnotation = configClass.getAnnotation(Config.class);

        // Create instance
        try {
            // Use the cached or saved config if there is one
            T loadedConfig = ConfigPersistenceManager.getConfig(configClass);
            // The loaded object is the same one stored in ConfigPersistenceManager's cache, so
            // setField through this wrapper also changes the cached instance.
            if (loadedConfig != null) {
                this.configInstance = loadedConfig;

                // Make the fullbright field accessible if it exists
                try {
                    Field fullbrightField = configClass.getDeclaredField("fullbright");
                    fullbrightField.setAccessible(true);
                } catch (Exception e) {
                    // Field doesn't exist, that's okay
                }
            } else {
                // Create new instance
                this.configInstance = configClass.getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            // Any failure, whether from loading or from a missing or inaccessible no-argument
            // constructor, is rethrown unchecked with the class name.
            throw new RuntimeException("Failed to instantiate config class: " + configClass.getName(), e);
        }

        initializeFields();
    }

    /**
     * Creates a ConfigClass instance for the given config object.
     *
     * @param configInstance The instance to wrap
     */
    @SuppressWarnings("unchecked")
    public ConfigClass(T configInstance) {
        // Uses the object's runtime class, which may be a subclass of T; only fields declared on
        // that class are cached, not inherited ones.
        this.configClass = (Class<T>) configInstance.getClass();
        this.configInstance = configInstance;
        this.configAnnotation = configClass.getAnnotation(Config.class);

        initializeFields();
    }

    private void initializeFields() {
        // Get all fields
        Field[] fields = configClass.getDeclaredFields();

        // Cache fields and annotations
        for (Field field : fields) {
            // This lets getField and setField use private fields. Static fields are cached too,
            // and for them the instance argument is ignored.
            field.setAccessible(true);
            fieldCache.put(field.getName(), field);

            ConfigField annotation = field.getAnnotation(ConfigField.class);
            if (annotation != null) {
                fieldAnnotations.put(field.getName(), annotation);
            }
        }
    }

    public T getConfigInstance() {
        return configInstance;
    }

    @SuppressWarnings("unchecked")
    public <V> V getField(String fieldName) {
        try {
            Field field = fieldCache.get(fieldName);
            if (field == null) {
                throw new IllegalArgumentException("Field not found: " + fieldName);
            }
            return (V) field.get(configInstance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to access field: " + fieldName, e);
        }
    }

    public void setField(String fieldName, Object value) {
        try {
            Field field = fieldCache.get(fieldName);
            if (field == null) {
                throw new IllegalArgumentException("Field not found: " + fieldName);
            }
            // Field.set unboxes and widens, so passing Integer 2 for the double field x stores
            // 2.0, while passing a String throws IllegalArgumentException.
            field.set(configInstance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to set field: " + fieldName, e);
        }
    }

    public Map<String, Field> getConfigFields() {
        Map<String, Field> configFields = new HashMap<>();
        for (Map.Entry<String, Field> entry : fieldCache.entrySet()) {
            if (fieldAnnotations.containsKey(entry.getKey())) {
                configFields.put(entry.getKey(), entry.getValue());
            }
        }
        return configFields;
    }

    public ConfigField getFieldAnnotation(String fieldName) {
        return fieldAnnotations.get(fieldName);
    }

    public Map<String, List<Field>> getFieldsByCategory() {
        Map<String, List<Field>> categories = new TreeMap<>();

        for (Map.Entry<String, Field> entry : fieldCache.entrySet()) {
            ConfigField annotation = fieldAnnotations.get(entry.getKey());
            if (annotation != null) {
                String category = annotation.category();
                categories.computeIfAbsent(category, k -> new ArrayList<>()).add(entry.getValue());
            }
        }

        // Sort fields by order within each category
        for (List<Field> fields : categories.values()) {
            // The TreeMap orders categories by name. Within each category, List.sort is stable, so
            // fields with equal order keep the unspecified iteration order of the
            // ConcurrentHashMap. For PlayerSizeSettings the result is enabled, x, y, z.
            fields.sort((f1, f2) -> {
                ConfigField a1 = fieldAnnotations.get(f1.getName());
                ConfigField a2 = fieldAnnotations.get(f2.getName());
                return Integer.compare(a1.order(), a2.order());
            });
        }

        return categories;
    }

    public boolean hasField(String fieldName) {
        // Returns true for any declared field, including ones without @ConfigField that
        // getConfigFields leaves out.
        return fieldCache.containsKey(fieldName);
    }

    public Config getConfigAnnotation() {
        return configAnnotation;
    }

    public String getModId() {
        // None of the settings classes shown carries @Config, so for them this returns "unknown".
        return configAnnotation != null ? configAnnotation.modId() : "unknown";
    }

    public String getConfigName() {
        return configAnnotation != null ? configAnnotation.name() : "Configuration";
    }

    public String getVersion() {
        return configAnnotation != null ? configAnnotation.version() : "1.0";
    }

    public Field getFieldObject(String fieldName) {
        return fieldCache.get(fieldName);
    }
}
