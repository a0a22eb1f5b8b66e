// Stand-in for the game's LightmapTextureManager, the light packing the mod calls.
package net.minecraft;

public final class class_765 {
    public static final int field_32767 = 0xF000F0;

    private class_765() {
    }

    /** pack(blockLight, skyLight). */
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
