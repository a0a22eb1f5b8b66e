/*
 * Scans every incoming chat and game message line for realm events and fires the matching event
 * handlers. Both injections hand their text to onChat. Player chat passes the decorated text just
 * as it reaches method_44811, and game messages are taken at the head of method_44736. onChat
 * tests each trimmed line against the portal and boss-defeated patterns. It also keeps a flag that
 * flips on each separator line, so lines between a pair of separators are looked up as boss keys.
 * That flag is per-instance state and relies on lines arriving in order.
 */
package me.zalrivo.mixins;

import com.mojang.authlib.GameProfile;

import java.time.Instant;
import java.util.UUID;
import java.util.regex.Pattern;

import me.zalrivo.Zalrivo;
import me.zalrivo.events.api.realm.BossDefeatedEventHandler;
import me.zalrivo.events.api.realm.RaphPortalSpawnedEventHandler;
import me.zalrivo.events.api.realm.WorldBossDefeatedEventHandler;
import me.zalrivo.features.impl.tracking.BagTrackerFeature;
import me.zalrivo.utils.data.models.BossData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;
import net.minecraft.class_7594;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_7594.class)
public abstract class MixinMessageHandler {
    /**
     * Starts false; the first separator sets it and the next clears it. Without a closing
     * separator it stays set, so later lines keep being looked up as boss keys.
     */
    private boolean betweenSeparators = false;

    /**
     * With find() and the ^ anchor, the match must begin the line, and the name is a single run of
     * word characters.
     */
    private static final Pattern BOSS_DEFEATED_MESSAGE_PATTERN = Pattern.compile("^(\\w+) has been defeated");
    private static final Pattern RAPH_PORTAL_OPEN_MESSAGE_PATTERN = Pattern.compile("^A portal to Raph's Castle has opened at");

    @Shadow
    protected abstract boolean method_44738(UUID senderUuid);

    @Inject(
            method = "method_44943",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_338;method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V"
            )
    )
    private void onChatMessage(class_2556.class_7602 params, class_7471 message, class_2561 decorated, GameProfile sender, boolean onlyShowSecureChat, Instant receptionTimestamp, CallbackInfoReturnable<Boolean> cir) {
        onChat(decorated);
    }

    @Inject(method = "method_44736", at = @At("HEAD"))
    private void onGameMessage(class_2561 message, boolean overlay, CallbackInfo ci) {
        onChat(message);
    }

    @Unique
    private void onChat(class_2561 text) {
        String s = text.getString().trim();
        if (s.isEmpty()) return;

        if (RAPH_PORTAL_OPEN_MESSAGE_PATTERN.matcher(s).find()) {
            RaphPortalSpawnedEventHandler.EVENT.invoker().onRaphSpawned();
        }

        if (BOSS_DEFEATED_MESSAGE_PATTERN.matcher(s).find()) {
            // The name passed is the text before the first space; for example, "Golem has been
            // defeated" yields "Golem".
            WorldBossDefeatedEventHandler.EVENT.invoker().onBossDefeated(s.split(" ")[0]);
        }

        // s is already trimmed, so s.trim() returns the same text. The key is looked up twice:
        // once to test and once to fetch the BossData.
        if (betweenSeparators && BossData.findByKey(s.trim()).isPresent()) {
            Zalrivo.LOGGER.info("Boss defeated: {}", s.trim());
            BossDefeatedEventHandler.EVENT.invoker().onBossDefeated(BossData.findByKey(s.trim()).get());
            
            // Also handle for bag tracking
            BagTrackerFeature.handleBossDefeat(s.trim());
        }

        // The separator line toggles whether following lines are checked as boss names
        if (s.equals("===============================================")) {
            betweenSeparators = !betweenSeparators;
        }
    }
}
