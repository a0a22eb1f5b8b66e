/*
 * Forwards two client lifecycle points to the mod's singleton. stop() runs before the body of
 * method_1490, and tick() runs after each completed method_1574.
 */
package me.zalrivo.mixins;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MixinMinecraftClient {
	@Inject(method = "method_1490", at = @At("HEAD"))
	private void stop(CallbackInfo info) {
		Zalrivo.getInstance().stop();
	}

	@Inject(method = "method_1574", at = @At("TAIL"))
	private void tick(CallbackInfo info) {
		Zalrivo.getInstance().tick();
	}
}
