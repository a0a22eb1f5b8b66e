/*
 * Checks what the mod sets going as the client runs: chat commands, hotkeys that send server
 * commands, the warning off the expected server, and the stop hook on quit. The first three tests
 * share the in-process client, so each connects first. The last one runs a separate client in its
 * own folder, which runProcess ends by typing quit.
 */
package me.zalrivo;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The start class sets the mod going: commands, hotkeys, the server check and the stop hook. */
class ZalrivoStartTest {

    @Test
    void helpCommandOnTheServer() {
        List<String> out = run("connect play.telosrealms.com", "tick 20", "say /zalrivo help");
        assertTrue(out.contains("[chat] Zalrivo Commands"), out::toString);
        assertTrue(out.contains("[chat] » /zalrivo pity <dungeon/boss> - View the pity for a dungeon or boss"), out::toString);
    }

    @Test
    void hotkeysSendTheirCommands() {
        run("connect play.telosrealms.com", "tick");
        // V sends its command with no binding step, so it is bound from the start.
        List<String> mount = run("key V", "tick");
        assertTrue(mount.contains("[server] /spawnmount"), mount::toString);

        // The extras start unbound: nothing is sent until the player binds them.
        assertFalse(run("key B", "tick").contains("[server] /bosses"));
        // After the bind command maps the extras key to B, the same press sends /bosses.
        List<String> bosses = run("bind key.zalrivo_extras.bosses B", "key B", "tick");
        assertTrue(bosses.contains("[server] /bosses"), bosses::toString);
    }

    @Test
    void offTheServerCommandsAnswerAndTheWarningShowsOnce() throws InterruptedException {
        List<String> out = run("connect play.example.net", "tick", "say /zalrivo help");
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[chat]") && line.contains("Commands are only available on")), out::toString);
        assertFalse(out.contains("[chat] Zalrivo Commands"));

        // Ticks for up to 5 s until any chat line shows, because the warning comes after a
        // real-time delay. Exactly one warning line must be among them.
        List<String> warning = GameClient.tickUntil("[chat]", 5000);
        assertEquals(1, warning.stream().filter(line -> line.contains("ZALRIVO DISABLED")).count(), warning::toString);

        run("disconnect", "connect play.example.net", "tick");
        // After reconnecting to the same host, 1.5 s gives a delayed warning time to appear before
        // the final tick shows it did not.
        Thread.sleep(1500);
        assertTrue(run("tick").stream().noneMatch(line -> line.contains("ZALRIVO DISABLED")));
    }

    @Test
    void quitRunsTheStopHookAndWritesTheHudPlacements() throws Exception {
        Path dir = Path.of("restart-" + getClass().getSimpleName());
        // Removes config and options.txt left in this folder by an earlier run, so the file read
        // below comes only from this run.
        GameClient.clean(dir);
        // The Combat section is dragged 20 right and 100 down just before quitting, with its save still pending.
        List<String> out = GameClient.runProcess(dir, "connect play.telosrealms.com", "tick 20", "key x", "tick",
                "click 30 18", "drag 30 18 20 100", "release 50 118");
        assertTrue(out.contains("[client] stopped"), out::toString);
        JsonObject placements = JsonParser.parseString(Files.readString(dir.resolve("config/zalrivo/ui/hud_placements.json"))).getAsJsonObject();
        assertTrue(placements.has("sessionManager") && placements.has("config_section_combat"), placements::toString);
        JsonObject combat = placements.getAsJsonObject("config_section_combat");
        // The saved origin is 30,110. The drag added 20 and 100, so the section started at 10,10.
        assertEquals("30,110", combat.get("x").getAsInt() + "," + combat.get("y").getAsInt(), placements::toString);
    }
}
