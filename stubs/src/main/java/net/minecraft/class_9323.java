// Stand-in for the game's component map (yarn: ComponentMap) of an item stack.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_9323 {
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    /** get(type): null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) this.components.get(type);
    }

    /** contains(type). */
    public boolean method_57832(class_9331<?> type) {
        return this.components.containsKey(type);
    }

    /** isEmpty. */
    public boolean method_57837() {
        return this.components.isEmpty();
    }

    <T> void set(class_9331<T> type, T value) {
        if (value == null) {
            this.components.remove(type);
        } else {
            this.components.put(type, value);
        }
    }

    void putAll(class_9323 other) {
        this.components.putAll(other.components);
    }
}
