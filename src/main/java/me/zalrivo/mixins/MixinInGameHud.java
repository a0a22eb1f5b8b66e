/*
 * Draws the mod's HUD layers on top of the vanilla HUD and can suppress the held-item tooltip. The
 * render hook runs at the tail of method_1753, after the vanilla HUD, so these layers paint over
 * it. It returns early whenever the field_1705 method_53531().method_53536() check is true. The
 * renderers are called in a fixed order, so where two overlap, the later one draws over the
 * earlier one.
 */
package me.zalrivo.mixins;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.combat.NaturesGiftFeature;
import me.zalrivo.features.impl.visual.DungeonTimerFeature;
import me.zalrivo.features.impl.visual.PerformanceHUDFeature;
import me.zalrivo.rendering.ArmorHudRenderer;
import me.zalrivo.rendering.BossTrackerHudRenderer;
import me.zalrivo.rendering.SessionManagerHudRenderer;
import me.zalrivo.rendering.TrackingHudRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class MixinInGameHud {
	@Shadow
	@Final
	private class_310 field_2035;

	@Inject(method = "method_1753", at = @At("TAIL"))
	private void onRender(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		if (this.field_2035.field_1705.method_53531().method_53536())
			return;

		// Width and height are read once per frame and passed to the three renderers that take a
		// size. The last three take the tick counter or only the context.
		int width = field_2035.method_22683().method_4486();
		int height = field_2035.method_22683().method_4502();

		// Render tracking HUD
		TrackingHudRenderer.render(context, width, height);
		
		// Render boss tracker HUD
		BossTrackerHudRenderer.render(context, width, height);
		
		// Render session manager HUD elements
		SessionManagerHudRenderer.render(context, width, height);
		
		// Render performance HUD
		PerformanceHUDFeature.render(context, tickCounter);
		
		// Render dungeon timer
		DungeonTimerFeature.render(context, tickCounter);

		// Render armor HUD
		ArmorHudRenderer.render(context);
	}


	/**
	 * Cancelling at HEAD skips the whole original method whenever the feature asks for tooltips to
	 * be hidden.
	 */
	@Inject(method = "method_1749(Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
	private void onRenderHeldItemTooltip(class_332 context, CallbackInfo ci) {
		// Any exception while looking up or querying the feature is swallowed. The tooltip then
		// draws normally, which is the same result as a null feature.
		try {
			NaturesGiftFeature naturesGiftFeature = Zalrivo.getInstance().getNaturesGiftFeature();
			if (naturesGiftFeature != null && naturesGiftFeature.shouldHideTooltips()) {
				ci.cancel();
			}
		} catch (Exception e) {
		}
	}
}
