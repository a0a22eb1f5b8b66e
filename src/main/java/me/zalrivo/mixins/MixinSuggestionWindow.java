package me.zalrivo.mixins;

import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;
import java.util.Map;

import me.zalrivo.utils.EmojiShortcodes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4717.class_464.class)
public abstract class MixinSuggestionWindow {

    @Shadow @Final class_4717 field_21615;
    @Shadow private int field_2766;
    @Shadow @Final private List<Suggestion> field_25709;

    @Inject(method = "method_2375", at = @At("TAIL"))
    private void zalrivo$overwriteComplete(CallbackInfo ci) {
        // The suggestor owning this window, viewed through the accessor to reach its text field.
        AccessorChatInputSuggestor accessor = (AccessorChatInputSuggestor) (Object) field_21615;
        if (accessor == null) return;

        class_342 textField = accessor.getTextField();
        if (textField == null) return;

        // The selected index can be -1 or stale after the list changes, so it is bounds-checked
        // first.
        if (field_2766 < 0 || field_2766 >= field_25709.size()) return;

        Suggestion suggestion = field_25709.get(field_2766);
        String listText = suggestion.getText();

        // List entries look like ":name: preview", so the text before the first space is the
        // shortcode.
        int spaceIdx = listText.indexOf(' ');
        if (!listText.startsWith(":") || spaceIdx <= 0) return;

        String shortcode = listText.substring(0, spaceIdx);

        Map<String, String> mappings = EmojiShortcodes.getMappings();
        String emoji = mappings.get(shortcode);

        if (emoji == null || emoji.isEmpty()) return;

        int start = suggestion.getRange().getStart();

        String current = textField.method_1882();

        // The replacement spans the inserted list text, which the text field's emoji replacer may
        // already have turned into "<emoji> <emoji>", so text after it is kept.
        String inserted = current.startsWith(listText, start) ? listText : emoji + listText.substring(spaceIdx);
        int end = start + inserted.length();

        // Guards substring; e.g. start 5 and an inserted text of 3 chars replaces chars 5..7 with
        // the emoji.
        if (start < 0 || !current.startsWith(inserted, start)) return;

        String updated = current.substring(0, start) + emoji + current.substring(end);
        textField.method_1852(updated);

        // Cursor lands right after the inserted emoji, clamped to the new text length, with
        // nothing selected.
        int newCursor = Math.min(start + emoji.length(), updated.length());
        textField.method_1883(newCursor, false);
    }
}
