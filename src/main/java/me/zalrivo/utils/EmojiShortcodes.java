/*
 * Holds a fixed, read-only table from shortcodes to emoji and answers lookups in both directions.
 * getMappings hands out the table that EmojiReplacer walks for typed text, while
 * replaceEmojiWithShortcodes uses a reverse list derived from the same table for outgoing chat.
 * REVERSE is built from MAPPINGS, so it must stay declared after it: static fields initialise in
 * textual order, and an earlier REVERSE would read a null map. Neither can be changed after the
 * class loads.
 */
package me.zalrivo.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shortcodes (with both colons, ":smile:") and the emoji they stand for. Built when the class
 * loads, so features may read it from their own static initialisers.
 */
@Environment(EnvType.CLIENT)
public class EmojiShortcodes {

    /**
     * Arguments alternate shortcode, then emoji. The LinkedHashMap keeps this order, which is also
     * the tie order of REVERSE. A repeated shortcode would keep its first position but take the
     * later emoji.
     */
    private static final Map<String, String> MAPPINGS = build(
            // Used by the mod's own texts
            ":purple_heart:", "💜",
            ":broken_heart:", "💔",
            ":warning:", "⚠",
            ":fire:", "🔥",
            ":skull:", "💀",
            ":comet:", "☄",
            ":star:", "⭐",
            ":envelope_with_arrow:", "📩",
            // Faces
            ":smile:", "😄",
            ":smiley:", "😃",
            ":grinning:", "😀",
            ":grin:", "😁",
            ":laughing:", "😆",
            ":sweat_smile:", "😅",
            ":joy:", "😂",
            ":rofl:", "🤣",
            ":slight_smile:", "🙂",
            ":upside_down:", "🙃",
            ":wink:", "😉",
            ":blush:", "😊",
            ":innocent:", "😇",
            ":heart_eyes:", "😍",
            ":kissing_heart:", "😘",
            ":yum:", "😋",
            ":stuck_out_tongue:", "😛",
            ":sunglasses:", "😎",
            ":nerd:", "🤓",
            ":thinking:", "🤔",
            ":neutral_face:", "😐",
            ":expressionless:", "😑",
            ":unamused:", "😒",
            ":rolling_eyes:", "🙄",
            ":smirk:", "😏",
            ":relieved:", "😌",
            ":pensive:", "😔",
            ":sleepy:", "😪",
            ":sleeping:", "😴",
            ":confused:", "😕",
            ":worried:", "😟",
            ":slight_frown:", "🙁",
            ":open_mouth:", "😮",
            ":astonished:", "😲",
            ":flushed:", "😳",
            ":pleading_face:", "🥺",
            ":cry:", "😢",
            ":sob:", "😭",
            ":scream:", "😱",
            ":angry:", "😠",
            ":rage:", "😡",
            ":exploding_head:", "🤯",
            ":partying_face:", "🥳",
            ":clown:", "🤡",
            ":poop:", "💩",
            ":ghost:", "👻",
            ":alien:", "👽",
            ":robot:", "🤖",
            ":eyes:", "👀",
            // Hands
            ":thumbsup:", "👍",
            ":thumbsdown:", "👎",
            ":ok_hand:", "👌",
            ":clap:", "👏",
            ":wave:", "👋",
            ":pray:", "🙏",
            ":muscle:", "💪",
            ":raised_hands:", "🙌",
            ":handshake:", "🤝",
            ":fist:", "✊",
            // Hearts
            ":heart:", "❤️",
            ":orange_heart:", "🧡",
            ":yellow_heart:", "💛",
            ":green_heart:", "💚",
            ":blue_heart:", "💙",
            ":black_heart:", "🖤",
            ":white_heart:", "🤍",
            ":sparkling_heart:", "💖",
            ":two_hearts:", "💕",
            // Things
            ":star2:", "🌟",
            ":sparkles:", "✨",
            ":boom:", "💥",
            ":zap:", "⚡",
            ":crown:", "👑",
            ":gem:", "💎",
            ":moneybag:", "💰",
            ":trophy:", "🏆",
            ":medal:", "🏅",
            ":tada:", "🎉",
            ":gift:", "🎁",
            ":100:", "💯",
            ":white_check_mark:", "✅",
            ":x:", "❌",
            ":question:", "❓",
            ":exclamation:", "❗",
            ":bell:", "🔔",
            ":hourglass:", "⌛",
            ":moon:", "🌙",
            ":rainbow:", "🌈",
            ":rocket:", "🚀",
            ":bomb:", "💣",
            ":bow_and_arrow:", "🏹",
            ":crystal_ball:", "🔮",
            ":zzz:", "💤",
            ":sweat_drops:", "💦",
            ":dash:", "💨",
            // Animals
            ":dragon:", "🐉",
            ":cat:", "🐱",
            ":dog:", "🐶",
            ":pig:", "🐷",
            ":frog:", "🐸",
            ":snake:", "🐍",
            ":spider:", "🕷"
    );

    /**
     * Emoji to shortcode, longest emoji first, so a longer sequence is replaced before a shorter
     * one it contains.
     */
    private static final List<Map.Entry<String, String>> REVERSE = buildReverse();

    /**
     * Returns the unmodifiable map itself, not a copy, so any put on it throws
     * UnsupportedOperationException.
     */
    public static Map<String, String> getMappings() {
        return MAPPINGS;
    }

    /**
     * Turns every emoji of the mappings back into its shortcode; used on outgoing chat.
     */
    public static String replaceEmojiWithShortcodes(String text) {
        // Null comes back as null here, whereas EmojiReplacer turns null into "".
        if (text == null) return null;
        // Lengths are counted in UTF-16 chars, so an emoji outside the basic plane, such as the
        // smile, counts 2 and the warning sign counts 1.
        for (Map.Entry<String, String> entry : REVERSE) {
            if (text.contains(entry.getKey())) {
                // The inserted shortcodes are plain ASCII and contain no emoji, so a later,
                // shorter key can never match inside text replaced here.
                text = text.replace(entry.getKey(), entry.getValue());
            }
        }
        return text;
    }

    /**
     * Precondition: pairs.length must be even, or the last pairs[i + 1] throws and the class fails
     * to load.
     */
    private static Map<String, String> build(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        // Wrapped read-only, so getMappings can hand out the map without callers being able to
        // change the table.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Swaps each key and value. If two shortcodes shared an emoji, both entries would be kept, and
     * the first in table order would win because it replaces every occurrence before the second is
     * tried.
     */
    private static List<Map.Entry<String, String>> buildReverse() {
        List<Map.Entry<String, String>> reverse = new ArrayList<>();
        for (Map.Entry<String, String> entry : MAPPINGS.entrySet()) {
            reverse.add(Map.entry(entry.getValue(), entry.getKey()));
        }
        // Comparing b to a sorts by descending length, and List.sort is stable, so equal lengths
        // keep table order.
        reverse.sort((a, b) -> Integer.compare(b.getKey().length(), a.getKey().length()));
        return Collections.unmodifiableList(reverse);
    }

    /**
     * Never instantiated; everything is static.
     */
    private EmojiShortcodes() { }
}
