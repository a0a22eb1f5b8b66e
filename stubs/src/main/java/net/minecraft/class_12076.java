// Stand-in for the game's world render state (yarn: WorldRenderState) of a frame.
package net.minecraft;

public class class_12076 {
    public final class_12075 field_63082 = new class_12075();
}
