/*
 * Appends an indicator to player-list names that match a mod user, but only while isOnTelos() is
 * true. The hook runs on the return of method_1918 and takes the name that was built there. It
 * scans PresenceManager.getModUsers() for the first user found in the displayed text as a whole
 * word. A copy of that name gets the indicator and replaces the return value, unless it already
 * holds the indicator.
 */
package me.zalrivo.mixins;

import me.zalrivo.Zalrivo;
import me.zalrivo.managers.PresenceManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_5250;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public class PlayerListHudMixin {

    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void zalrivo$appendIndicator(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        if (!Zalrivo.getInstance().isOnTelos()) return;

        class_2561 currentName = cir.getReturnValue();
        if (currentName == null) return;

        String displayName = currentName.getString();
        if (displayName.isEmpty()) return;

        for (String modUser : PresenceManager.getModUsers()) {
            if (zalrivo$isStrictMatch(displayName, modUser)) {
                // method_27661 makes the copy that is edited, so the returned name itself is not
                // changed. A name already showing the indicator is returned as is, so it is never
                // appended twice.
                class_5250 result = currentName.method_27661();
                if (result.getString().contains("\ud83d\udc9c")) {
                    return;
                }
                result.method_10852(class_2561.method_43470(" \ud83d\udc9c"));
                cir.setReturnValue(result);
                return;
            }
        }
    }

    @Unique
    private boolean zalrivo$isStrictMatch(String text, String name) {
        String lowerText = text.toLowerCase();
        String lowerName = name.toLowerCase();

        int index = lowerText.indexOf(lowerName);

        while (index != -1) {
            boolean startOk = (index == 0) || !zalrivo$isMcNameChar(lowerText.charAt(index - 1));
            boolean endOk = (index + lowerName.length() == lowerText.length()) || !zalrivo$isMcNameChar(lowerText.charAt(index + lowerName.length()));

            if (startOk && endOk) {
                return true;
            }
            // Searching again from index + 1 means overlapping occurrences are tried as well.
            index = lowerText.indexOf(lowerName, index + 1);
        }
        return false;
    }

    @Unique
    private boolean zalrivo$isMcNameChar(char c) {
        // Only lowercase letters are listed because both strings were lowercased before this
        // check.
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_';
    }
}
