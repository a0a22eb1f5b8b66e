/*
 * Detects whether the text before a cursor is an unfinished emoji shortcode and builds Brigadier
 * suggestions for it. Both methods find the last colon before the cursor and treat the span from
 * that colon up to the cursor as the token. isTypingEmoji only tests that span against a pattern,
 * while provideSuggestions matches it by prefix against the EmojiShortcodes map and returns up to
 * ten suggestions covering that span.
 */
package me.zalrivo.utils;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_342;

@Environment(EnvType.CLIENT)
public class EmojiSuggestionProvider {
    /**
     * A colon followed by lowercase letters, digits or underscores; callers lowercase the token
     * first, so uppercase input matches too.
     */
    private static final Pattern EMOJI_TOKEN_PATTERN = Pattern.compile(":[a-z0-9_]*:?");

    public static boolean isTypingEmoji(class_342 textField) {
        if (textField == null) {
            return false;
        }
        String text = textField.method_1882();
        if (text == null || text.isEmpty()) {
            return false;
        }
        int cursor = textField.method_1881();
        if (cursor == 0) {
            return false;
        }
        int lastColon = text.lastIndexOf(':', cursor - 1);
        if (lastColon < 0) {
            return false;
        }
        // Needs at least one character after the colon: for "hi :" with cursor 4, lastColon is 3
        // and the difference is 1, so the result is false.
        if (cursor - lastColon < 2) {
            return false;
        }
        String token = text.substring(lastColon, cursor).toLowerCase();
        return EMOJI_TOKEN_PATTERN.matcher(token).matches();
    }

    public static CompletableFuture<Suggestions> provideSuggestions(String input, int cursor) {
        if (input == null || cursor < 0 || cursor > input.length()) {
            return Suggestions.empty();
        }

        // A cursor of 0 searches from -1, finds no colon and gives empty suggestions.
        int lastColon = input.lastIndexOf(':', cursor - 1);
        if (lastColon < 0) {
            return Suggestions.empty();
        }

        String token = input.substring(lastColon, cursor);

        if (token.length() < 2) {
            return Suggestions.empty();
        }

        String searchText = token.substring(1).toLowerCase();

        if (searchText.isEmpty() || searchText.endsWith(":")) {
            if (searchText.endsWith(":")) {
                searchText = searchText.substring(0, searchText.length() - 1);
            }
        }

        if (searchText.isEmpty()) {
            return Suggestions.empty();
        }

        // Example: input "hi :sm" with cursor 6 gives lastColon 3, token ":sm", prefix ":sm" and
        // endPos 6, so a key ":smile:" (base ":smile") is suggested.
        String matchPrefix = ":" + searchText;

        ArrayList<Suggestion> suggestions = new ArrayList<>();
        Map<String, String> mappings = EmojiShortcodes.getMappings();

        int endPos = lastColon + token.length();

        for (Map.Entry<String, String> entry : mappings.entrySet()) {
            // Stops at ten suggestions, taken in the map's iteration order.
            if (suggestions.size() >= 10) {
                break;
            }

            String shortcode = entry.getKey();
            String shortcodeLower = shortcode.toLowerCase();
            // Drops one trailing colon so the key compares like the typed token, which has no
            // colon after its first character.
            String shortcodeBase = shortcodeLower.endsWith(":")
                ? shortcodeLower.substring(0, shortcodeLower.length() - 1)
                : shortcodeLower;

            if (!shortcodeBase.startsWith(matchPrefix)) {
                continue;
            }

            String emoji = entry.getValue();
            // The list text puts the shortcode first and the tooltip puts the emoji first; an
            // empty emoji leaves just the shortcode in both.
            String listText = emoji.isEmpty() ? shortcode : shortcode + " " + emoji;

            String tooltip = emoji.isEmpty() ? shortcode : emoji + " " + shortcode;

            suggestions.add(new Suggestion(
                StringRange.between(lastColon, endPos),
                listText,
                class_2561.method_43470(tooltip)
            ));
        }

        if (suggestions.isEmpty()) {
            return Suggestions.empty();
        }

        return CompletableFuture.completedFuture(new Suggestions(
            StringRange.between(lastColon, endPos),
            suggestions
        ));
    }
}
