/*
 * Contract for shapes drawn around an entity: callers set a radius and offset, then call draw each
 * frame with the entity, an ARGB colour and a height.
 */
package me.zalrivo.rendering;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

@Environment(EnvType.CLIENT)
public interface IRenderer {
    void draw(float partialTicks, class_4587 matrices, class_4597 vertexConsumers, class_1309 entity, int argb, float y);

    void setRadius(float radius);

    void setOffset(float offset);
}
