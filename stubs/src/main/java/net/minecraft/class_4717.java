// Stand-in for the game's chat input suggestor (yarn: ChatInputSuggestor): command and name suggestions for a text field.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class class_4717 {
    private final class_310 field_21597;
    private final class_342 field_21599;
    private CompletableFuture<Suggestions> field_21611;
    private class_464 field_21612;
    private boolean field_21614;

    /**
     * Only the client and the text field are kept, and every other argument is ignored, whereas
     * the game's suggestor uses them for layout and behaviour.
     */
    public class_4717(class_310 client, class_437 owner, class_342 textField, class_327 textRenderer, boolean slashOptional, boolean suggestingWhenEmpty,
            int inWindowIndexOffset, int maxSuggestionSize, boolean chatScreenSized, int color) {
        this.field_21597 = client;
        this.field_21599 = textField;
    }

    /** refresh: works out the suggestions for the text; command suggestions are shown at once. */
    public void method_23934() {
        String text = this.field_21599.method_1882();
        if (!this.field_21614) {
            this.field_21612 = null;
        }
        int cursor = this.field_21599.method_1881();
        String beforeCursor = text.substring(0, cursor);
        class_634 networkHandler = this.field_21597.method_1562();
        if (beforeCursor.startsWith("/") && ClientCommandManager.getActiveDispatcher() != null) {
            // Suggestions come from the client command dispatcher and are joined at once, so
            // refresh blocks; the game's suggestor parses against the server's dispatcher and
            // fills suggestions in asynchronously.
            Suggestions suggestions = ClientCommandManager.getActiveDispatcher()
                    .getCompletionSuggestions(beforeCursor.substring(1), networkHandler.method_2875()).join();
            List<Suggestion> shifted = new ArrayList<>();
            for (Suggestion suggestion : suggestions.getList()) {
                StringRange range = suggestion.getRange();
                shifted.add(new Suggestion(StringRange.between(range.getStart() + 1, range.getEnd() + 1), suggestion.getText(), suggestion.getTooltip()));
            }
            StringRange range = suggestions.getRange();
            this.field_21611 = CompletableFuture.completedFuture(new Suggestions(StringRange.between(range.getStart() + 1, range.getEnd() + 1), shifted));
            if (!this.field_21614) {
                method_23920(false);
            }
        } else if (networkHandler != null) {
            int start = beforeCursor.lastIndexOf(' ') + 1;
            this.field_21611 = class_2172.method_9265(networkHandler.method_2875().getPlayerNames(), new SuggestionsBuilder(beforeCursor, start));
        }
    }

    /** show(narrateFirstSuggestion): opens the window with the finished suggestions. */
    public void method_23920(boolean narrateFirstSuggestion) {
        if (this.field_21611 != null && this.field_21611.isDone()) {
            Suggestions suggestions = this.field_21611.join();
            if (!suggestions.isEmpty()) {
                this.field_21612 = new class_464(this, new ArrayList<>(suggestions.getList()));
            }
        }
    }

    /** The open suggestion window, or null. */
    public class_464 getWindow() {
        return this.field_21612;
    }

    /** SuggestionWindow: the list of suggestions with a selection. */
    public static class class_464 {
        final class_4717 field_21615;
        private final List<Suggestion> field_25709;
        private int field_2766;

        class_464(class_4717 outer, List<Suggestion> suggestions) {
            this.field_21615 = outer;
            this.field_25709 = suggestions;
            method_2374(0);
        }

        /** select(index). */
        public void method_2374(int index) {
            // Only the index is stored here, while the game's window also puts the selected
            // suggestion into the text field as a hint.
            this.field_2766 = Math.floorMod(index, this.field_25709.size());
        }

        public List<Suggestion> suggestions() {
            return this.field_25709;
        }

        public int selection() {
            return this.field_2766;
        }

        /** complete: puts the selected suggestion into the text field. */
        public void method_2375() {
            class_342 textField = this.field_21615.field_21599;
            Suggestion suggestion = this.field_25709.get(this.field_2766);
            this.field_21615.field_21614 = true;
            textField.method_1852(suggestion.apply(textField.method_1882()));
            int cursor = suggestion.getRange().getStart() + suggestion.getText().length();
            textField.method_1883(cursor, false);
            method_2374(this.field_2766);
            this.field_21615.field_21614 = false;
        }
    }
}
