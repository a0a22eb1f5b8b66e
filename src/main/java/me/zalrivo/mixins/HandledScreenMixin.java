/*
 * Publishes HandledScreenRemovedCallback at the start of class_465's method_25432 and passes along
 * the screen itself. The cast through Object is needed because at compile time the mixin class is
 * not a class_437, though at runtime this is the target instance.
 */
package me.zalrivo.mixins;

import me.zalrivo.features.impl.tracking.boss_tracker.event.HandledScreenRemovedCallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public class HandledScreenMixin {
    
    @Inject(method = "method_25432", at = @At("HEAD"))
    private void removed(CallbackInfo info) {
        HandledScreenRemovedCallback.EVENT.invoker().onRemoved((class_437) (Object) this);
    }
}
