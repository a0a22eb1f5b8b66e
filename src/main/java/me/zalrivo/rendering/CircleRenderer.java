/*
 * Draws a flat ring of quads around an entity. setRadius precomputes 100 segment boundaries as
 * inner and outer points in angles; draw joins each neighbouring pair into a quad at the given
 * height, inside a pushed matrix shifted along z by offset. Thickness and depth-test mode can
 * change: a thickness change rebuilds the segments, and the depth mode picks the render layer
 * built on each draw. An empty segment list draws nothing.
 */
package me.zalrivo.rendering;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4668;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class CircleRenderer implements IRenderer {
    private final List<Angle> angles = new ArrayList<>();
    /**
     * Shift along z applied before drawing; when non-zero, a centre marker is also drawn.
     */
    private float offset = 0;
    
    private float lineThickness = 0.2f;
    
    private DepthTestFunction depthTestFunction = DepthTestFunction.NO_DEPTH_TEST;

    @Override
    public void draw(float tickDelta, class_4587 matrices, class_4597 vertexConsumers, class_1309 entity, int argb, float entityHeight) {
        if (angles.isEmpty()) return;
        
        // Ring height is entityHeight, raised by 0.125 when entity.method_6113() is true.
        final float dy = (entity.method_6113() ? 0.125f : 0) + entityHeight;

        final class_1921 layer = getRenderLayer();
        final class_4588 vertices = vertexConsumers.method_73477(layer);

        matrices.method_22903();
        
        matrices.method_46416(0, 0, offset);

        drawCircleQuad(matrices, vertices, dy, argb);
        
        if (offset != 0) {
            drawOffsetCenter(matrices, vertices, dy, argb);
        }

        matrices.method_22909();
    }
    
    /**
     * Square marker lineThickness on a side at the translated origin, so it marks the shifted
     * centre at ring height.
     */
    private void drawOffsetCenter(class_4587 matrices, class_4588 vertices, float dy, int argb) {
        float width = lineThickness;
        class_4587.class_4665 entry = matrices.method_23760();
        
        vertices.method_56824(entry, -width/2, dy, -width/2).method_39415(argb).method_60831(entry, 0, 0, 0);
        vertices.method_56824(entry, -width/2, dy, width/2).method_39415(argb).method_60831(entry, 0, 0, 0);
        vertices.method_56824(entry, width/2, dy, width/2).method_39415(argb).method_60831(entry, 0, 0, 0);
        vertices.method_56824(entry, width/2, dy, -width/2).method_39415(argb).method_60831(entry, 0, 0, 0);
    }

    private void drawCircleQuad(class_4587 matrices, class_4588 vertices, float dy, int argb) {
        Matrix4f positionMatrix = matrices.method_23760().method_23761();
        //noinspection ForLoopReplaceableByForEach
        for (int i = 1; i < angles.size() + 1; i++) {
            Angle angle = angles.get(i % angles.size());
            Angle prevAngle = angles.get(i - 1);

            // Vertices walk the quad's edge as previous inner, previous outer, current outer,
            // current inner; every normal is zero.
            vertices.method_22918(positionMatrix, prevAngle.dx, dy, prevAngle.dz).method_39415(argb).method_60831(matrices.method_23760(), 0, 0, 0);
            vertices.method_22918(positionMatrix, prevAngle.farDx, dy, prevAngle.farDz).method_39415(argb).method_60831(matrices.method_23760(), 0, 0, 0);
            vertices.method_22918(positionMatrix, angle.farDx, dy, angle.farDz).method_39415(argb).method_60831(matrices.method_23760(), 0, 0, 0);
            vertices.method_22918(positionMatrix, angle.dx, dy, angle.dz).method_39415(argb).method_60831(matrices.method_23760(), 0, 0, 0);
        }
    }

    @Override
    public void setRadius(float radius) {
        // NaN means no circle: the segments are cleared and draw returns early.
        if (Float.isNaN(radius)) {
            clearAngles();
        } else {
            computeAngles(radius);
        }
    }

    @Override
    public void setOffset(float offset) {
        this.offset = offset;
    }

    private void clearAngles() {
        angles.clear();
    }

    public void reset() {
        clearAngles();
        offset = 0;
        lineThickness = 0.2f;
        depthTestFunction = DepthTestFunction.NO_DEPTH_TEST;
    }

    /**
     * Boundary i sits at i/100 of a full turn. Inner points lie at radius minus half the thickness
     * and outer points one thickness further out, which centres the band on radius. Radius 3 with
     * thickness 0.2 gives 2.9 and 3.1.
     */
    private void computeAngles(float radius) {
        angles.clear();

        int segments = 100;
        final float thickness = lineThickness;

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < segments; i++) {
            float angle = 6.2831855f * ((float)i / segments);
            float dst = radius - (thickness / 2f);

            float dx = dst * class_3532.method_15374(angle);
            float dz = dst * class_3532.method_15362(angle);
            float farDx = (dst + thickness) * class_3532.method_15374(angle);
            float farDz = (dst + thickness) * class_3532.method_15362(angle);

            angles.add(new Angle(dx, dz, farDx, farDz));
        }
    }

    private class_1921 getRenderLayer() {
        return makeLayer(depthTestFunction);
    }

    /**
     * The name carries the draw mode and the lower-cased depth-test name, so each depth mode gets
     * its own layer name; the pipeline turns culling off and uses the mod's range_circle location.
     */
    private static class_1921.class_4687 makeLayer(DepthTestFunction depthTestFunction) {
        String name = "zalrivo_range_circle_" + VertexFormat.class_5596.field_27382.name().toLowerCase(Locale.ROOT) + "_" + depthTestFunction.name().toLowerCase();
        return class_1921.method_24049(
                name,
                1536,
                false,
                true,
                RenderPipeline
                        .builder(class_10799.field_56860)
                        .withCull(false)
                        .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                        .withDepthTestFunction(depthTestFunction)
                        .withLocation(class_2960.method_60655("zalrivo", "pipelines/range_circle"))
                        .build(),
                class_1921.class_4688.method_23598()
                        .method_23608(class_4668.field_21383)
                        .method_23611(class_4668.field_21385)
                        .method_23609(class_4668.field_21360)
                        .method_23607(class_4668.field_22241)
                        .method_23610(class_4668.field_25643)
                        .method_23617(false)
        );
    }

    /**
     * The radius is read before the thickness changes because getCurrentRadius adds half the
     * current thickness to the stored inner distance. Radius 3 at thickness 0.2 reads back as 3,
     * but setting 0.4 first would read back 3.1. With no segments, only the value is stored, for
     * the next setRadius.
     */
    public void setLineThickness(float thickness) {
        float radius = getCurrentRadius();
        this.lineThickness = thickness;
        if (!angles.isEmpty()) {
            computeAngles(radius);
        }
    }

    public float getLineThickness() {
        return lineThickness;
    }
    
    public void setDepthTestFunction(DepthTestFunction depthTestFunction) {
        this.depthTestFunction = depthTestFunction;
    }
    
    public DepthTestFunction getDepthTestFunction() {
        return depthTestFunction;
    }
    
    /**
     * The first boundary lies at angle zero, so its length is the inner distance; adding half the
     * thickness gives back the radius. Returns 0 when there are no segments.
     */
    private float getCurrentRadius() {
        if (angles.isEmpty()) return 0;
        
        Angle firstAngle = angles.get(0);
        return (float) Math.sqrt(firstAngle.dx * firstAngle.dx + firstAngle.dz * firstAngle.dz) + (lineThickness/2f);
    }

    /**
     * Inner (dx, dz) and outer (farDx, farDz) offsets from the centre at one segment boundary.
     */
    @Environment(EnvType.CLIENT)
    private record Angle(float dx, float dz, float farDx, float farDz) { }
}
