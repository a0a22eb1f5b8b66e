// Stand-in for Brigadier's Suggestion (a text to put over a range of the input, with a tooltip).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public class Suggestion {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text) {
        this(range, text, null);
    }

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return this.range;
    }

    public String getText() {
        return this.text;
    }

    public Message getTooltip() {
        return this.tooltip;
    }

    /** The input with this suggestion's range replaced by its text. */
    public String apply(String input) {
        return input.substring(0, this.range.getStart()) + this.text + input.substring(Math.min(this.range.getEnd(), input.length()));
    }
}
