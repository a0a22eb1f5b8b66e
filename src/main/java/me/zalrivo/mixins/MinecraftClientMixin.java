/*
 * Runs at the head of every client tick (method_1574) to fire ClientJoinWorldCallback when the
 * world instance changes and, with auto-tracking on, to send the bosses command and dismiss the
 * screen it opens. A state machine carries across ticks: a change from hub or realm into realm
 * arms pendingCommand with a 10-tick wait. Once no screen is open the command is sent and
 * waitingForGui waits up to 100 ticks for a screen, and when one appears guiCloseTimer counts 3
 * ticks and closes it. Returning to the disconnected, title or multiplayer screen clears this
 * state.
 */
package me.zalrivo.mixins;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.boss_tracker.event.ClientJoinWorldCallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Shadow public @Nullable class_638 field_1687;
    @Shadow public @Nullable class_746 field_1724;
    @Shadow public @Nullable class_437 field_1755;
    
    @Shadow public abstract void method_1507(@Nullable class_437 screen);
    
    @Unique
    private String lastWorldId = "";
    @Unique
    private class_638 lastWorldInstance = null;
    @Unique
    private boolean pendingCommand = false;
    @Unique
    private int postLoadWait = 0;
    @Unique
    private boolean waitingForGui = false;
    @Unique
    private int guiWaitTimeout = 0;
    @Unique
    private int guiCloseTimer = -1;
    
    @Inject(method = "method_1574", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // reset when back on the disconnected, title or multiplayer screens
        if ((this.field_1755 instanceof class_419 || this.field_1755 instanceof class_442 || this.field_1755 instanceof class_500) && !lastWorldId.equals("")) {
            lastWorldId = "";
            lastWorldInstance = null;
            pendingCommand = false;
            waitingForGui = false;
            guiCloseTimer = -1;
        }
        
        if (field_1687 != null) {
            if (field_1687 != lastWorldInstance) {
                ClientJoinWorldCallback.EVENT.invoker().onJoin(field_1687);
                String currentWorldId = field_1687.method_27983().method_29177().toString();
                
                // Example: hub to realm arms, and so does realm to realm with a new world
                // instance, but the first world after a reset has an empty lastWorldId and does
                // not arm.
                if (currentWorldId.equals("telos:realm") && (lastWorldId.equals("telos:hub") || lastWorldId.equals("telos:realm")) && Zalrivo.getInstance().getBossTrackerFeature().isAutoTrackEnabled()) {
                    pendingCommand = true;
                    postLoadWait = 10;
                }
                
                lastWorldId = currentWorldId;
                lastWorldInstance = field_1687;
            }
        } else {
            // With the instance cleared, the next non-null world, even the same object, is handled
            // as a fresh join.
            lastWorldInstance = null;
        }
        
        // wait 10 ticks after load, then send /bosses
        if (pendingCommand && field_1724 != null && field_1687 != null && field_1755 == null) {
            if (postLoadWait > 0) {
                postLoadWait--;
            } else {
                pendingCommand = false;
                field_1724.field_3944.method_45730("bosses");
                waitingForGui = true;
                guiWaitTimeout = 100; // 5 second timeout
            }
        }
        
        // once GUI opens, schedule close in 3 ticks
        if (waitingForGui) {
            if (field_1755 != null) {
                waitingForGui = false;
                guiCloseTimer = 3;
            } else if (guiWaitTimeout > 0) {
                guiWaitTimeout--;
            } else {
                // Timeout reached with no screen: give up without closing anything.
                waitingForGui = false;
            }
        }
        
        // close GUI after 3 ticks
        if (guiCloseTimer > 0) {
            guiCloseTimer--;
        } else if (guiCloseTimer == 0) {
            guiCloseTimer = -1;
            if (field_1724 != null) {
                // Both run: the player-side close first, then method_1507(null) to clear the
                // current screen.
                field_1724.method_7346();
            }
            method_1507(null);
        }
    }
}
