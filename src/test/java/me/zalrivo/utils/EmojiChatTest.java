package me.zalrivo.utils;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Emoji shortcodes in the chat box: replaced while typing, suggested, and turned back into shortcodes when sent. */
class EmojiChatTest {

    /** Types into a fresh chat box and returns the last state it printed. */
    private static String typeInNewChatBox(String... commands) {
        // Each call reconnects and closes the box with esc afterwards, so no text carries over to
        // the next call.
        run("connect play.telosrealms.com", "tick");
        List<String> out = run(commands);
        run("esc");
        List<String> boxes = out.stream().filter(line -> line.startsWith("[chatbox]")).toList();
        // Throws IndexOutOfBoundsException when the commands printed no chat box.
        return boxes.get(boxes.size() - 1);
    }

    @Test
    void typedShortcodeTurnsIntoTheEmoji() {
        // The emoji takes two chars, so the cursor after "hi 😄" is 3 + 2 = 5.
        assertEquals("[chatbox] \"hi 😄\" cursor=5", typeInNewChatBox("type hi :smile:"));
        // In the middle of a line, the cursor stays right after the emoji and the next letter goes there.
        assertEquals("[chatbox] \"a 😄x bcdefgh\" cursor=5", typeInNewChatBox("type a  bcdefgh", "key home", "key right", "key right", "type :smile:x"));
    }

    @Test
    void onlyCompleteKnownShortcodesAreReplaced() {
        // Unknown codes and bare colons stay as typed, cursor included; a closing colon may open the next code.
        assertEquals("[chatbox] \"at 12:30 :nope:\" cursor=15", typeInNewChatBox("type at 12:30 :nope:"));
        // ":b:" is unknown and its closing colon opens ":smile:"; the last ":smile" has no closing
        // colon. Cursor: 3 + 2 + 1 + 6 = 12.
        assertEquals("[chatbox] \"a:b😄 :smile\" cursor=12", typeInNewChatBox("type a:b:smile: :smile"));
    }

    @Test
    void suggestionsListMatchingShortcodesAndAcceptInsertsTheEmoji() {
        run("connect play.telosrealms.com", "tick");
        List<String> suggested = run("type :smi", "suggest").stream().filter(line -> line.startsWith("[suggest]")).toList();
        run("esc");
        // Three matches for ":smi", in this order, each showing the code with its emoji.
        assertEquals(List.of("[suggest] 0 \":smile: 😄\" tooltip=\"😄 :smile:\"", "[suggest] 1 \":smiley: 😃\" tooltip=\"😃 :smiley:\"",
                "[suggest] 2 \":smirk: 😏\" tooltip=\"😏 :smirk:\""), suggested);

        assertEquals("[chatbox] \"😄\" cursor=2", typeInNewChatBox("type :smi", "suggest", "accept 0"));
        // In the middle of a line, the text after the cursor is kept and the next letter goes after the emoji.
        assertEquals("[chatbox] \"a 😃x b\" cursor=5", typeInNewChatBox("type a  b", "key left", "key left", "type :smi", "suggest", "accept 1", "type x"));
    }

    @Test
    void sentEmojiGoToTheServerAsShortcodes() {
        List<String> out = run("connect play.telosrealms.com", "tick", "say gg 😄 :fire:");
        // The emoji goes out as its shortcode; the typed ":fire:" is sent unchanged.
        assertTrue(out.contains("[server] gg :smile: :fire:"), out::toString);
    }
}
