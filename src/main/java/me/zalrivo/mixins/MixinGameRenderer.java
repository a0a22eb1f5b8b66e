/*
 * Hooks the start of class_757.method_3189 and checks each floating item it is handed for a
 * field_54199 component. The path of that identifier picks which BagTrackerFeature handler records
 * a bag drop. Nothing cancels the call, so the original method always runs afterwards. Each
 * recognised path is logged before its handler runs. The rune path is only logged, and any other
 * path containing "pouch" is logged as unknown, with no handler called.
 */
package me.zalrivo.mixins;

import java.util.Objects;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.BagTrackerFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_757;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class MixinGameRenderer {

    @Inject(method = "method_3189", at = @At("HEAD"))
    private void showFloatingItem(class_1799 floatingItem, CallbackInfo ci) {
        // Only items whose components carry the field_54199 entry get past this check, and the
        // lookup below reads that same entry as a resource identifier.
        if (floatingItem.method_57353().method_57837() || !floatingItem.method_57353().method_57832(class_9334.field_54199)) {
            return;
        }

        // Objects.requireNonNull throws a NullPointerException if the lookup yields null, so the
        // switch never runs on a null identifier.
        class_2960 itemModel = Objects.requireNonNull(floatingItem.method_57353().method_58694(class_9334.field_54199));
        Zalrivo.LOGGER.info("Floating item detected: {} with path: {}", floatingItem.method_7909().method_7876(), itemModel.method_12832());

        // Matching uses only the path, not the namespace, so the same path under any namespace
        // triggers the same handler.
        switch (itemModel.method_12832()) {
            case "entity/pouch/royal_totem" -> {
                Zalrivo.LOGGER.info("Royal totem bag detected");
                BagTrackerFeature.handleRoyalBagDrop();
            }
            case "entity/pouch/bloodshot_totem" -> {
                Zalrivo.LOGGER.info("Bloodshot totem bag detected");
                BagTrackerFeature.handleBloodshotBagDrop();
            }
            case "entity/pouch/companion" -> {
                Zalrivo.LOGGER.info("Companion bag detected");
                BagTrackerFeature.handleCompanionBagDrop();
            }
            case "entity/pouch/unholy_totem" -> {
                Zalrivo.LOGGER.info("Unholy totem bag detected");
                BagTrackerFeature.handleUnholyBagDrop();
            }
            // The three event paths share one handler, so the tracker is not told which event bag
            // dropped. Only the log line records the path.
            case "entity/pouch/halloween_totem", "entity/pouch/valentine_totem", "entity/pouch/christmas_totem" ->  {
                Zalrivo.LOGGER.info("Event bag detected: {}", itemModel.method_12832());
                BagTrackerFeature.handleEventBagDrop();
            }
            case "entity/pouch/voidbound_totem" -> {
                Zalrivo.LOGGER.info("Voidbound totem bag detected");
                BagTrackerFeature.handleVoidboundBagDrop();
            }
            case "entity/pouch/rune" -> Zalrivo.LOGGER.info("Rune bag detected");
            default -> {
                // Paths without "pouch" fall through silently; for example, a path such as
                // "item/sword" logs nothing at all.
                if (itemModel.method_12832().contains("pouch")) {
                    Zalrivo.LOGGER.info("Unknown bag type detected: {}", itemModel.method_12832());
                }
            }
        }
    }
}
