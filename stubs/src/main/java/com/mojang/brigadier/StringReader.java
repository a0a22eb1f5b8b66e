// Stand-in for Brigadier's StringReader (a cursor over the command input).
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return this.string;
    }

    public int getCursor() {
        return this.cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return this.cursor < this.string.length();
    }

    public char peek() {
        return this.string.charAt(this.cursor);
    }

    public void skip() {
        this.cursor++;
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Brigadier also stops at any character other than letters, digits, _, -, . and +.
        int start = this.cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return this.string.substring(start, this.cursor);
    }
}
