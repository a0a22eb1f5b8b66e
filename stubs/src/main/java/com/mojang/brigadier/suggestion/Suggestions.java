// Stand-in for Brigadier's Suggestions (a list of suggestions over one range).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() {
        return this.range;
    }

    public List<Suggestion> getList() {
        return this.suggestions;
    }

    public boolean isEmpty() {
        return this.suggestions.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** All suggestions of several lists, over the range they span together. */
    public static Suggestions merge(String command, List<Suggestions> input) {
        // Unlike Brigadier, duplicates are kept, the command argument is unused, and suggestions
        // keep their own ranges instead of being widened to the merged one.
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions suggestions : input) {
            if (suggestions.isEmpty()) {
                continue;
            }
            start = Math.min(start, suggestions.range.getStart());
            end = Math.max(end, suggestions.range.getEnd());
            all.addAll(suggestions.suggestions);
        }
        if (all.isEmpty()) {
            return EMPTY;
        }
        all.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(StringRange.between(start, end), all);
    }
}
