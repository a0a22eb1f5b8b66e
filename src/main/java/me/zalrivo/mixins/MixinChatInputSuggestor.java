package me.zalrivo.mixins;

import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import me.zalrivo.utils.EmojiSuggestionProvider;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds emoji suggestions into the chat suggestor once its normal refresh has finished.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4717.class)
public abstract class MixinChatInputSuggestor {

    @Shadow
    private @Nullable CompletableFuture<Suggestions> field_21611;

    @Shadow
    @Final
    private class_342 field_21599;

    
    @Shadow
    public abstract void method_23920(boolean narrateSuggestions);

    /**
     * Runs at RETURN so it can act on, or replace, the suggestion future the vanilla refresh has
     * just set up.
     */
    @Inject(
        method = "method_23934",
        at = @At("RETURN")
    )
    private void zalrivo$setEmojiSuggestions(CallbackInfo ci) {
        // ensure text field is available
        if (field_21599 == null) {
            return;
        }

        String text = field_21599.method_1882();
        if (text == null) {
            return;
        }
        
        // Only continue while an emoji is being typed at the cursor
        if (!EmojiSuggestionProvider.isTypingEmoji(field_21599)) {
            return;
        }

        // Get emoji suggestions and merge with existing suggestions
        CompletableFuture<Suggestions> emojiSuggestions = EmojiSuggestionProvider.provideSuggestions(
            text,
            field_21599.method_1881()
        );

        // Blocks on the provider's future on the client thread.
        Suggestions emojiSugs = emojiSuggestions.join();
        
        if (emojiSugs.getList().isEmpty()) {
            return; // No emoji suggestions found
        }

        // If there are already command suggestions (future is done), merge our emojis in; 
        // otherwise replace with only emoji suggestions
        if (text.startsWith("/") && field_21611 != null && field_21611.isDone()) {
            try {
                Suggestions existing = field_21611.getNow(null);
                if (existing != null && !existing.getList().isEmpty()) {
                    // Merge emoji suggestions with command suggestions
                    ArrayList<Suggestion> merged = new ArrayList<>(existing.getList());
                    merged.addAll(emojiSugs.getList());
                    field_21611 = CompletableFuture.completedFuture(
                        new Suggestions(
                            emojiSugs.getRange(),
                            merged
                        )
                    );
                    return; // Successfully merged
                }
            } catch (Exception e) {
                // Fall through to replace with just emoji suggestions
            }
        }

        // Replace suggestions with emoji suggestions
        field_21611 = CompletableFuture.completedFuture(emojiSugs);
        
        // Shows the suggestion window straight away, without narration; the merge path returns
        // before this line.
        method_23920(false);
    }
}
