// Stand-in for the game's DataComponentTypes, the item components the mod reads or sets.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
    public static final class_9331<class_10192> field_54196 = new class_9331<>("equippable");
    public static final class_9331<class_2960> field_54199 = new class_9331<>("item_model");

    private class_9334() {
    }
}
