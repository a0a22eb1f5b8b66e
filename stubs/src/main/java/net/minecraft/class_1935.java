// Stand-in for the game's ItemConvertible (anything that names an item).
package net.minecraft;

public interface class_1935 {
    /** asItem. */
    class_1792 method_8389();
}
