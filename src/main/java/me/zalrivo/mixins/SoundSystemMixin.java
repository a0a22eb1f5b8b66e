/*
 * Watches sounds at the head of every method_4854 overload, since the wildcard ignores the
 * descriptor. It reports a lootbag opening to BagTrackerFeature when the full id text begins with
 * "noise:player.bags.open". The prefix test includes the namespace, so any id whose path extends
 * that prefix counts as well.
 */
package me.zalrivo.mixins;

import me.zalrivo.features.impl.tracking.BagTrackerFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public class SoundSystemMixin {

    @Inject(method = "method_4854*", at = @At("HEAD"))
    private void onPlaySound(class_1113 sound, CallbackInfoReturnable<class_1140.class_11518> cir) {
        // Check if this is a bag opening sound
		class_2960 soundId = sound.method_4775();
		if (soundId.toString().startsWith("noise:player.bags.open")) {
			BagTrackerFeature.handleLootbagOpen();
        }
    }
}
