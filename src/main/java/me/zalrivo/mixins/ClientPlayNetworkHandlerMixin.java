/*
 * Fires the mod's NetworkHandlerOnGameJoin event after class_634's method_11120 handles a
 * class_2678 packet. Injecting at TAIL means listeners run only after the handler's own work; the
 * packet is not passed to them.
 */
package me.zalrivo.mixins;

import me.zalrivo.features.impl.tracking.boss_tracker.event.NetworkHandlerOnGameJoin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2678;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {
    @Inject(method = "method_11120", at = @At("TAIL"))
    private void onGameJoin(class_2678 packet, CallbackInfo ci) {
        NetworkHandlerOnGameJoin.EVENT.invoker().onGameJoin();
    }
}
