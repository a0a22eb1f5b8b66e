/*
 * Defines two static render pipelines, built once when the class loads. Both start from the same
 * base snippet, turn face culling off and use the same vertex format. They differ only in the draw
 * mode passed with that format and in their location id under the mod's namespace.
 */
package me.zalrivo.rendering;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_290;

/**
 * Position+colour pipelines behind CustomRenderLayers, built like the range renderers' ones.
 */
@Environment(EnvType.CLIENT)
public class CustomRenderPipelines {
    /**
     * With culling off, faces are drawn whichever way their vertices wind, so a shape shows from
     * both sides.
     */
    public static final RenderPipeline QUADS = RenderPipeline
            .builder(class_10799.field_56860)
            .withCull(false)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .withLocation(Zalrivo.id("pipelines/quads"))
            .build();

    public static final RenderPipeline TRIANGLES = RenderPipeline
            .builder(class_10799.field_56860)
            .withCull(false)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27379)
            .withLocation(Zalrivo.id("pipelines/triangles"))
            .build();

    /**
     * Never instantiated; the pipelines are reached only through the static fields.
     */
    private CustomRenderPipelines() { }
}
