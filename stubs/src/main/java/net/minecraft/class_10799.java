// Stand-in for the game's RenderPipelines, the pipeline snippets named by the mod.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_10799 {
    /** The position-colour snippet (quads of coloured vertices). */
    public static final RenderPipeline.Snippet field_56860 = RenderPipeline.builder()
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .buildSnippet();

    private class_10799() {
    }
}
