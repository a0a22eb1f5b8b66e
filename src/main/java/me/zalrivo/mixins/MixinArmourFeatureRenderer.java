/*
 * Cancels rendering of single armour slots on player models according to HideArmourFeature's
 * settings. The injection at the head of method_4169 returns early for render states that are not
 * players, when the feature is missing or off, and, unless hideForAll is set, for every player
 * other than the local one, found by comparing entity ids. Otherwise the toggle for that slot
 * decides whether ci.cancel skips the piece for that call.
 */
package me.zalrivo.mixins;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.visual.HideArmourFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class MixinArmourFeatureRenderer<S extends class_10034, M extends class_572<S>, A extends class_572<S>> {
    
    @Inject(method = "method_4169", at = @At("HEAD"), cancellable = true)
    private void zalrivo$onRenderArmorSlot(
            class_4587 matrices,
            class_11659 orderedRenderCommandQueue,
            class_1799 stack,
            class_1304 slot,
            int light,
            S bipedEntityRenderState,
            CallbackInfo ci
    ) {
        // only player render states carry the entity id we compare against
        if (bipedEntityRenderState instanceof class_10055 playerState) {
            HideArmourFeature feature = Zalrivo.getInstance().getHideArmourFeature();
            if (feature == null || !feature.isEnabled()) {
                return;
            }

            // If hiding only for local player and this player state isn't the client's entity, skip
            if (!feature.hideForAll && playerState.field_53528 != class_310.method_1551().field_1724.method_5628()) {
                return;
            }
            
            // Cancel specific armour slots based on settings
            switch (slot) {
                // Each of the four slot constants is tied to exactly one toggle, and a false
                // toggle lets the piece render.
                case field_6169:
                    if (feature.hideHelmets) ci.cancel();
                    break;
                case field_6174:
                    if (feature.hideChestplates) ci.cancel();
                    break;
                case field_6172:
                    if (feature.hideLeggings) ci.cancel();
                    break;
                case field_6166:
                    if (feature.hideBoots) ci.cancel();
                    break;
                // Slots outside these four cases always render normally.
                default:
                    break;
            }
        }
    }
}
