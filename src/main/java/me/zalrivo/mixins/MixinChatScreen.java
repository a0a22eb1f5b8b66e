/*
 * Rewrites the outgoing chat string at the head of class_408's method_44056, turning emoji into
 * shortcodes through EmojiShortcodes, so the rest of that method only sees the rewritten text.
 */
package me.zalrivo.mixins;

import me.zalrivo.utils.EmojiShortcodes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class MixinChatScreen {
    
    @ModifyVariable(
        method = "method_44056",
        at = @At(value = "HEAD"),
        argsOnly = true
    )
    private String zalrivo$shortcodeBeforeSend(String message) {
        return EmojiShortcodes.replaceEmojiWithShortcodes(message);
    }
}
