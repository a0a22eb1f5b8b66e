package me.zalrivo.utils;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Replaces complete shortcodes (":smile:") in typed text by their emoji.
 */
@Environment(EnvType.CLIENT)
public class EmojiReplacer {

    /**
     * Returns the same string when nothing is replaced; never null.
     */
    public static String replaceInString(String text) {
        // Null gives "", while EmojiShortcodes.replaceEmojiWithShortcodes returns null for null.
        if (text == null) return "";
        Map<String, String> mappings = EmojiShortcodes.getMappings();
        // Created only on the first match, so text with no known shortcode is returned without a
        // copy.
        StringBuilder result = null;
        int copied = 0;
        int start = text.indexOf(':');
        while (start >= 0) {
            int end = text.indexOf(':', start + 1);
            if (end < 0) break;
            String emoji = mappings.get(text.substring(start, end + 1));
            if (emoji == null) {
                // The closing colon may open the next shortcode, as in "a:b:smile:".
                start = end;
                continue;
            }
            if (result == null) result = new StringBuilder(text.length());
            result.append(text, copied, start).append(emoji);
            copied = end + 1;
            // The search restarts after the replaced shortcode, so its colons are not reused:
            // ":smile:smile:" ends with the emoji followed by "smile:".
            start = text.indexOf(':', copied);
        }
        if (result == null) return text;
        return result.append(text, copied, text.length()).toString();
    }

    private EmojiReplacer() { }
}
