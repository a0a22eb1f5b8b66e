/*
 * Checks that the configuration file survives a restart. Each test changes settings through the
 * config screen or a key, reads the JSON on disk, and, where needed, starts a separate client in
 * its own directory to see the loaded values act. run drives the client already open, and
 * runProcess starts one in a given directory and returns its output lines.
 */
package me.rallevio.api.core;

import static me.rallevio.api.ui.ConfigScreens.click;
import static me.rallevio.api.ui.ConfigScreens.join;
import static me.rallevio.api.ui.ConfigScreens.open;
import static me.rallevio.api.ui.ConfigScreens.text;
import static me.zalrivo.GameClient.run;
import static me.zalrivo.GameClient.runProcess;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.zalrivo.GameClient;
import org.junit.jupiter.api.Test;

/** Closing the config screen, and quitting, write config/zalrivo/configuration.json; the next start loads it. */
class ConfigPersistenceTest {
    private static final Path FILE = Path.of("config/zalrivo/configuration.json");

    @Test
    void escSavesTheValuesAndTheNextStartLoadsThem() throws Exception {
        open();
        run(join(
                click(215, 98, 1),    // expand Session Manager
                click(270, 127, 0),   // Time Format: "00h 00m 00s"
                click(380, 98, 0)));  // turn Health Indicator on
        // Closing is what saves, so the file is read only after the close is reported.
        assertTrue(run("esc").contains("[screen] closed"));

        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals("Configuration", saved.get("_name").getAsString());
        assertEquals("00h 00m 00s", saved.getAsJsonObject("sessionManager").get("timeFormat").getAsString());
        assertTrue(saved.getAsJsonObject("healthIndicator").get("enabled").getAsBoolean());

        // The saved file is copied into a fresh working directory, so the second client starts
        // from exactly this configuration.
        Path dir = Path.of("restart-" + getClass().getSimpleName());
        GameClient.clean(dir);
        Files.createDirectories(dir.resolve(FILE).getParent());
        Files.copy(FILE, dir.resolve(FILE));
        // 8 of 20 health is 40 %, under the default medium threshold of 50, so the enabled
        // indicator should draw its title.
        List<String> out = runProcess(dir, "connect play.telosrealms.com", "tick 20", "player health 8 20", "tick", "hud");
        assertTrue(sessionValue(out).matches("(\\d+h )?(\\d+m )?\\d+s"), out::toString);
        assertNotNull(text(out, "\u26a0 Medium Health! \u26a0"), out::toString);
    }

    @Test
    void aKeyToggleIsSavedAtQuit() throws Exception {
        Path dir = Path.of("quit-" + getClass().getSimpleName());
        GameClient.clean(dir);
        // This directory holds no config file, so the u key is the only change that can set
        // hideArmour.
        List<String> out = runProcess(dir, "connect play.telosrealms.com", "tick", "key u", "tick");
        assertTrue(out.contains("[actionbar] Aphrodite › Armour is now hidden."), out::toString);
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve(FILE))).getAsJsonObject();
        assertTrue(saved.getAsJsonObject("hideArmour").get("enabled").getAsBoolean());
    }

    @Test
    void aFileThatIsNotJsonStartsWithTheDefaults() throws Exception {
        Path dir = Path.of("broken-" + getClass().getSimpleName());
        GameClient.clean(dir);
        Files.createDirectories(dir.resolve(FILE).getParent());
        // Unparsable content must not stop start-up, and a session value in the two-digit "dd:dd"
        // default format shows the defaults were used.
        Files.writeString(dir.resolve(FILE), "{ not json");
        String charset = System.getProperty("file.encoding");
        System.setProperty("file.encoding", "ISO-8859-1"); // the client's platform charset, passed on by runProcess
        List<String> out;
        try {
            out = runProcess(dir, "connect play.telosrealms.com", "tick 20", "hud");
        } finally {
            // Restored in finally so a failing run does not leave later tests with the altered
            // charset.
            System.setProperty("file.encoding", charset);
        }
        assertTrue(sessionValue(out).matches("\\d\\d:\\d\\d"), out::toString);
        assertTrue(out.contains("[client] stopped"), out::toString);
        // The defaults are written back at quit, in UTF-8 whatever the platform charset.
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve(FILE))).getAsJsonObject();
        // ISO-8859-1 cannot encode the warning sign, and Files.readString decodes UTF-8, so
        // reading it back intact shows the file was written in UTF-8.
        assertEquals("\u26a0 Medium Health! \u26a0", saved.getAsJsonObject("healthIndicator")
                .getAsJsonObject("mediumHealthSettings").get("titleText").getAsString());
    }

    /** The Session Manager's first value (playtime) as drawn. */
    private static String sessionValue(List<String> out) {
        String label = text(out, "Playtime:");
        assertNotNull(label, out::toString);
        // The third space-separated token of a draw line is "x,y", so for "10,40" this keeps "40".
        String y = label.split(" ")[2].split(",")[1];
        // Picks the first other text drawn on that same y, the value beside the label, and
        // orElseThrow fails the test when there is none.
        String value = out.stream().filter(line -> line.startsWith("[draw] text ") && line.split(" ")[2].endsWith("," + y)
                && !line.endsWith("\"Playtime:\"")).findFirst().orElseThrow();
        // Drops everything up to the first quote and the final character, which is the closing
        // quote.
        return value.substring(value.indexOf('"') + 1, value.length() - 1);
    }
}
