// Stand-in for the game's entity render state (yarn: EntityRenderState): what is drawn of one entity.
package net.minecraft;

public class class_10017 {
    public String entityType = "";
    public String displayName = "";
}
