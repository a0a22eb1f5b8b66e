// Stand-in for a game registry (yarn: Registry): ids mapped to entries.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final Function<class_2960, T> creator;

    /** A registry whose entries exist only once registered; with a creator, an id the server names is added on first use. */
    public class_2378(Function<class_2960, T> creator) {
        this.creator = creator;
    }

    /**
     * A repeated id or entry just overwrites here; the game's registry throws on a duplicate
     * instead.
     */
    public T register(class_2960 id, T entry) {
        this.byId.put(id, entry);
        this.ids.put(entry, id);
        return entry;
    }

    /** The entry of an id, added through the creator when the registry has one. */
    public T getOrCreate(class_2960 id) {
        T entry = this.byId.get(id);
        return entry != null || this.creator == null ? entry : register(id, this.creator.apply(id));
    }

    /** get(Identifier): null when absent. */
    public T method_63535(class_2960 id) {
        return this.byId.get(id);
    }

    /** containsId. */
    public boolean method_10250(class_2960 id) {
        return this.byId.containsKey(id);
    }

    /** getId. */
    public class_2960 method_10221(T entry) {
        return this.ids.get(entry);
    }
}
