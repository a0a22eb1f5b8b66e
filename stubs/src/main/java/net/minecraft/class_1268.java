// Stand-in for the game's hand (yarn: Hand).
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810
}
