// Stand-in for Brigadier's SuggestionsBuilder (collects suggestions for the input from a start index).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() {
        return this.input;
    }

    public int getStart() {
        return this.start;
    }

    public String getRemaining() {
        return this.input.substring(this.start);
    }

    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    public SuggestionsBuilder suggest(String text) {
        return suggest(text, null);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        if (!text.equals(getRemaining())) {
            this.result.add(new Suggestion(StringRange.between(this.start, this.input.length()), text, tooltip));
        }
        return this;
    }

    public Suggestions build() {
        // Unlike Brigadier, which sorts and deduplicates via Suggestions.create, this keeps
        // insertion order and duplicates; an empty result spans start to input end, not 0.
        return new Suggestions(StringRange.between(this.start, this.input.length()), new ArrayList<>(this.result));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
