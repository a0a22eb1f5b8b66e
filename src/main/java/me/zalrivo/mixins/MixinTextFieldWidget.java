/*
 * Wraps the listener passed to method_1863 so that, after the original listener sees each text
 * change, EmojiReplacer replaces shortcodes and the field's text and cursor are rewritten. Setting
 * the text fires the listener again. A static flag stops that nested call from replacing a second
 * time.
 */
package me.zalrivo.mixins;

import java.util.function.Consumer;

import me.zalrivo.utils.EmojiReplacer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_342.class)
public abstract class MixinTextFieldWidget {

    /**
     * Static, so it is shared by every text field; it is true only during the rewrite inside the
     * wrapper.
     */
    @Unique private static boolean zalrivo$emojiApplying = false;

    @Shadow public abstract int method_1881();
    @Shadow public abstract void method_1852(String text);
    @Shadow public abstract void method_1883(int cursor, boolean shift);

    @ModifyVariable(
            method = "method_1863",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private Consumer<String> zalrivo$wrapChangedListener(Consumer<String> originalListener) {
        // A null listener is passed through unchanged, so no wrapper is installed for it.
        if (originalListener == null) {
            return null;
        }

        class_342 self = (class_342) (Object) this;

        return (String text) -> {
            originalListener.accept(text);

            if (zalrivo$emojiApplying) return;
            if (text == null) return;
            // Text without a colon cannot hold a shortcode, so the replacer is skipped entirely.
            if (text.indexOf(':') == -1) return;

            String replaced = EmojiReplacer.replaceInString(text);
            if (replaced.equals(text)) return;

            zalrivo$emojiApplying = true;

            // For example, a 10-char text with the cursor at 6, replaced by 8 chars, gives a new
            // cursor of 6 - 10 + 8 = 4.
            int cursor = self.method_1881();
            self.method_1852(replaced);
            // The cursor keeps its distance from the end of the text, so it lands right after the
            // emoji that replaced the shortcode before it, with nothing selected.
            self.method_1883(cursor - text.length() + replaced.length(), false);

            zalrivo$emojiApplying = false;
        };
    }
}
