package me.rallevio.api.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Cleans text typed into or loaded into a text field.
 */
@Environment(EnvType.CLIENT)
public final class InputSanitizer {

    private InputSanitizer() {
    }

    /**
     * Returns the text without control characters (line breaks and tabs included) and without the
     * game's formatting-code sign, so a field can never hold hidden codes. Null gives "".
     */
    public static String sanitizeText(String text) {
        if (text == null) {
            return "";
        }
        // Sized to the input, the longest the result can be.
        StringBuilder clean = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F; surrogate halves pass, so
            // emoji survive.
            if (!Character.isISOControl(c) && c != '\u00a7') {
                clean.append(c);
            }
        }
        return clean.toString();
    }
}
