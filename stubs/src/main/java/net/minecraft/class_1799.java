// Stand-in for the game's item stack (yarn: ItemStack): an item, a count and its components.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;
    private final class_9323 components = new class_9323();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
        // Only this one default component is set here, unlike the game, where the item supplies
        // all of its default components.
        if (this.item != class_1802.field_8162) {
            // the item's default components
            this.components.set(class_9334.field_54199, class_7923.field_41178.method_10221(this.item));
        }
    }

    /** isEmpty. */
    public boolean method_7960() {
        return this.item == class_1802.field_8162 || this.count <= 0;
    }

    /** getItem. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : this.item;
    }

    /** getCount. */
    public int method_7947() {
        return method_7960() ? 0 : this.count;
    }

    /** getComponents. */
    public class_9323 method_57353() {
        return this.components;
    }

    /** get(component). */
    public <T> T method_58694(class_9331<? extends T> type) {
        return this.components.method_58694(type);
    }

    /** set(component, value); null removes it. Returns the previous value. */
    public <T> T method_57379(class_9331<T> type, T value) {
        T previous = this.components.method_58694(type);
        this.components.set(type, value);
        return previous;
    }

    /** isIn(tag). */
    public boolean method_31573(class_6862<class_1792> tag) {
        return method_7909().tags().contains(tag.comp_327());
    }

    /** getName: the custom name, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : class_2561.method_43471(method_7909().method_7876());
    }

    /** copy. */
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(this.item, this.count);
        copy.components.putAll(this.components);
        return copy;
    }

    @Override
    public String toString() {
        return this.count + " " + this.item;
    }
}
