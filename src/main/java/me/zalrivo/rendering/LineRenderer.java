package me.zalrivo.rendering;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4668;

/**
 * Renders a flat line at entity height that extends forward along the Z-axis
 * by the configured radius.
 */
@Environment(EnvType.CLIENT)
public class LineRenderer implements IRenderer {

    /**
     * NaN marks "no radius set"; draw and drawLine both return early until setRadius supplies a
     * number, and reset restores NaN.
     */
    private float radius = Float.NaN;
    private float offset = 0.0f;
    private float lineThickness = 0.1f;
    private DepthTestFunction depthTestFunction = DepthTestFunction.NO_DEPTH_TEST;

    @Override
    public void draw(float tickDelta, class_4587 matrixStack, class_4597 vertexConsumer,
                     class_1309 target, int color, float height) {
        if (Float.isNaN(radius))
            return;

        // When method_6113 is true the line is lifted by an extra 0.125 above the given height,
        // e.g. height 1.0 draws at 1.125.
        float yOffset = (!(target.method_6113())) ? height : 0.125f + height;

        class_1921 layer = getRenderLayer();
        class_4588 vertices = vertexConsumer.method_73477(layer);

        // The push and pop pair keeps the forward offset translation from leaking into whatever
        // the caller draws next with the same stack.
        matrixStack.method_22903();
        matrixStack.method_46416(0, 0, offset);
        drawLine(tickDelta, matrixStack, vertices, yOffset, color, target);
        matrixStack.method_22909();
    }

    /**
     * Draws the line as a quad at the specified height, from the origin to the radius along the Z-axis.
     */
    private void drawLine(float tickDelta, class_4587 matrices, class_4588 vertexConsumer, float y, int argb, class_1309 entity) {
        // Repeats the NaN guard so this helper stays safe if called from somewhere other than
        // draw.
        if (Float.isNaN(radius)) return;

        class_4587.class_4665 entry = matrices.method_23760();
        // The vertices below use half of the thickness on each side, so 0.1 gives x from -0.05
        // to 0.05.

        // Render the line (along Z-axis)
        vertexConsumer.method_56824(entry, lineThickness / 2, y, 0).method_39415(argb).method_60831(entry, 0, 0, 0);
        // The four corners go (+x,0), (+x,radius), (-x,radius), (-x,0) in order, forming one quad;
        // culling is off in the pipeline, so winding direction does not hide it.
        vertexConsumer.method_56824(entry, lineThickness / 2, y, radius).method_39415(argb).method_60831(entry, 0, 0, 0);
        vertexConsumer.method_56824(entry, -lineThickness / 2, y, radius).method_39415(argb).method_60831(entry, 0, 0, 0);
        vertexConsumer.method_56824(entry, -lineThickness / 2, y, 0).method_39415(argb).method_60831(entry, 0, 0, 0);
    }

    /**
     * Sets the radius for the line rendering.
     */
    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Sets the rendering offset (forward/backward depth).
     */
    @Override
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Returns the appropriate render layer for line rendering.
     */
    private class_1921 getRenderLayer() {
        // A new layer object is built on every call, so changing depthTestFunction takes effect on
        // the next draw without any cache to clear.
        return makeLayer(depthTestFunction);
    }

    /**
     * Creates a custom render layer for line rendering with the specified depth test.
     */
    private static class_1921.class_4687 makeLayer(DepthTestFunction depthTestFunction) {
        String prefix = "zalrivo_range_line_";
        String mode = VertexFormat.class_5596.field_27382.name().toLowerCase(Locale.ROOT);
        // The layer name includes the draw mode and depth test, so each depth test setting yields
        // a distinctly named layer.
        String name = prefix + mode + "_" + depthTestFunction.name().toLowerCase();
        return class_1921.method_24049(name, 1536, false, true,
                RenderPipeline.builder(class_10799.field_56860).withCull(false)
                        .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                        .withDepthTestFunction(depthTestFunction)
                        .withLocation(class_2960.method_60655("zalrivo", "pipelines/range_line"))
                        .build(), class_1921.class_4688.method_23598()
                        .method_23608(class_4668.field_21383)
                        .method_23611(class_4668.field_21385)
                        .method_23609(class_4668.field_21360)
                        .method_23607(class_4668.field_22241)
                        .method_23610(class_4668.field_25643)
                        .method_23617(false));
    }

    /**
     * Sets the line thickness.
     */
    public void setLineThickness(float thickness) {
        this.lineThickness = thickness;
    }

    /**
     * Gets the line thickness.
     */
    public float getLineThickness() {
        return lineThickness;
    }

    /**
     * Sets the depth test function for rendering.
     */
    public void setDepthTestFunction(DepthTestFunction depthTestFunction) {
        this.depthTestFunction = depthTestFunction;
    }

    /**
     * Gets the current depth test function.
     */
    public DepthTestFunction getDepthTestFunction() {
        return depthTestFunction;
    }

    /**
     * Resets the renderer to initial state (for object pooling).
     */
    public void reset() {
        // These values must match the field initialisers so a pooled renderer behaves like a
        // freshly constructed one.
        this.radius = Float.NaN;
        this.offset = 0.0f;
        this.lineThickness = 0.1f;
        this.depthTestFunction = DepthTestFunction.NO_DEPTH_TEST;
    }
}
