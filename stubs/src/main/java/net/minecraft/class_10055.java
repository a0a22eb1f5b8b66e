// Stand-in for the game's player entity render state (yarn: PlayerEntityRenderState).
package net.minecraft;

public class class_10055 extends class_10034 {
    /** The entity id of the player. */
    public int field_53528;
}
