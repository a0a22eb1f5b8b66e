/*
 * Scales the local player's model by the PlayerSizeFeature factors by pushing a matrix at the head
 * of class_898's method_72976 and popping it at the tail. zalrivo$scaledThisRender links the two
 * injections: it is reset at each head and set only after a push, so the tail pops only when the
 * head pushed and the stack stays balanced. Other entities, other players, a missing or disabled
 * feature, or a scale of exactly 1 on every axis leave the matrices untouched.
 */
package me.zalrivo.mixins;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.visual.PlayerSizeFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public class MixinEntityRenderManager {

    @Unique
    private boolean zalrivo$scaledThisRender = false;

    @Inject(method = "method_72976", at = @At("HEAD"))
    private <S extends class_10017> void zalrivo$onEntityRenderPre(
            S renderState,
            class_12075 cameraRenderState,
            double x,
            double y,
            double z,
            class_4587 matrixStack,
            class_11659 orderedRenderCommandQueue,
            CallbackInfo ci
    ) {
        // Reset first so an early return below cannot leave a stale true that would make the tail
        // pop a matrix that was never pushed.
        this.zalrivo$scaledThisRender = false;

        // only care about player render states
        if (!(renderState instanceof class_10055 playerState)) {
            return;
        }

        // only scale the local client player
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || playerState.field_53528 != class_310.method_1551().field_1724.method_5628()) {
            return;
        }

        // get scale feature
        PlayerSizeFeature feature = Zalrivo.getInstance() != null
                ? Zalrivo.getInstance().getPlayerSizeFeature()
                : null;
        if (feature == null || !feature.isEnabled()) {
            return;
        }

        float scaleX = (float) feature.getScaleX();
        float scaleY = (float) feature.getScaleY();
        float scaleZ = (float) feature.getScaleZ();

        // An identity scale skips the push entirely; any single axis differing, as with 2, 1, 1,
        // still scales.
        if (scaleX == 1.0f && scaleY == 1.0f && scaleZ == 1.0f) {
            return;
        }

        // scale the player around its render position
        matrixStack.method_22903();
        // Translate, scale, translate back centres the scale on the render position, so a point at
        // x, y, z stays put while others move, for example, twice as far from it with a factor of
        // 2.
        matrixStack.method_22904(x, y, z); // move to the entity position
        matrixStack.method_22905(scaleX, scaleY, scaleZ);
        matrixStack.method_22904(-x, -y, -z); // move back

        this.zalrivo$scaledThisRender = true;
    }

    // pop the matrix we pushed above
    @Inject(method = "method_72976", at = @At("TAIL"))
    private <S extends class_10017> void zalrivo$onEntityRenderPost(
            S renderState,
            class_12075 cameraRenderState,
            double x,
            double y,
            double z,
            class_4587 matrixStack,
            class_11659 orderedRenderCommandQueue,
            CallbackInfo ci
    ) {
        if (!this.zalrivo$scaledThisRender) {
            return;
        }

        // Pops only the entry the head pushed, then clears the flag for the next entity.
        matrixStack.method_22909();
        this.zalrivo$scaledThisRender = false;
    }
}
