package me.zalrivo.features.impl.tracking;

import java.util.List;

/** Reads the text the launcher's {@code hud} command drew: each HUD row draws its label, then its value. */
final class Hud {
    private Hud() {
    }

    /** The text drawn right after the first text drawn as {@code label}; null when the label was not drawn. */
    static String valueOf(List<String> out, String label) {
        List<String> texts = out.stream().filter(line -> line.startsWith("[draw] text ")).map(Hud::text).toList();
        int index = texts.indexOf(label);
        // Null both when the label was never drawn and when it was the last text, so a missing
        // value fails the equality check.
        return index < 0 || index + 1 >= texts.size() ? null : texts.get(index + 1);
    }

    static boolean drew(List<String> out, String text) {
        // Matches the whole drawn text, not a part of it.
        return out.stream().filter(line -> line.startsWith("[draw] text ")).map(Hud::text).anyMatch(text::equals);
    }

    private static String text(String line) {
        // Takes the span between the first and last quote, so quotes inside the text are kept.
        return line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
    }
}
