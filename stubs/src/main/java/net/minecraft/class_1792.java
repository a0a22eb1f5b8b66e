// Stand-in for the game's item type (yarn: Item): its id and the item tags it is in.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1792 implements class_1935 {
    private final class_2960 id;
    private final Set<class_2960> tags = new HashSet<>();

    public class_1792(class_2960 id) {
        this.id = id;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** getTranslationKey. */
    public String method_7876() {
        return "item." + this.id.method_12836() + "." + this.id.method_12832().replace('/', '.');
    }

    /** The item tags (as data packs would set them) this item is in. */
    public Set<class_2960> tags() {
        return this.tags;
    }

    @Override
    public String toString() {
        return this.id.toString();
    }
}
