/*
 * Holds two shared render layers, QUADS and TRIANGLES, built once when the class loads from the
 * matching CustomRenderPipelines entries and named with the mod's id. Both use a 1536 buffer size
 * and the same flags. The private constructor blocks instantiation.
 */
package me.zalrivo.rendering;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;

@Environment(EnvType.CLIENT)
public class CustomRenderLayers {
    public static final class_1921.class_4687 QUADS = class_1921.method_24049(
            Zalrivo.id("quads").toString(),
            1536,
            false,
            true,
            CustomRenderPipelines.QUADS,
            class_1921.class_4688.method_23598().method_23617(false)
    );

    public static final class_1921.class_4687 TRIANGLES = class_1921.method_24049(
            Zalrivo.id("triangles").toString(),
            1536,
            false,
            true,
            CustomRenderPipelines.TRIANGLES,
            class_1921.class_4688.method_23598().method_23617(false)
    );

    private CustomRenderLayers() { }
}
