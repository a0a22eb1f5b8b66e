// Stand-in for the game's equipment slot (yarn: EquipmentSlot).
package net.minecraft;

public enum class_1304 {
    field_6173("mainhand"),
    field_6171("offhand"),
    field_6166("feet"),
    field_6172("legs"),
    field_6174("chest"),
    field_6169("head");

    private final String name;

    class_1304(String name) {
        this.name = name;
    }

    /** getName. */
    public String method_5923() {
        return this.name;
    }

    /** byName; null when unknown. */
    public static class_1304 method_5924(String name) {
        for (class_1304 slot : values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        // An unknown name gives null in this stub, unlike the game, which throws.
        return null;
    }
}
