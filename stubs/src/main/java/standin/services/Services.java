// Host-only helper of the stand-in game (not a game class): starts the stand-ins for the outside services
// the mod calls and points the mod's settings at them.
package standin.services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import standin.host.Host;

/**
 * For each outside address setting not already given as a system property, a local stand-in is started
 * on loopback (a free port, or a socket file in a fresh temporary folder) and the setting points at it:
 * zalrivo.presence.url (PresenceServer), zalrivo.serverlist.url (ServerListServer, serving the file named
 * by standin.servers.json), zalrivo.update.url (UpdateServer, answering the comma list
 * standin.update.versions, newest first) and zalrivo.discord.pipe (DiscordPipeServer).
 */
public final class Services {
    private Services() {
    }

    public static void start() {
        try {
            if (System.getProperty("zalrivo.presence.url") == null) {
                set("zalrivo.presence.url", PresenceServer.serve());
            }
            if (System.getProperty("zalrivo.serverlist.url") == null) {
                String file = System.getProperty("standin.servers.json");
                set("zalrivo.serverlist.url", ServerListServer.serve(file != null ? Path.of(file).toAbsolutePath() : null));
            }
            if (System.getProperty("zalrivo.update.url") == null) {
                String versions = System.getProperty("standin.update.versions", "");
                List<String> list = versions.isBlank() ? List.of() : Arrays.asList(versions.trim().split("\\s*,\\s*"));
                set("zalrivo.update.url", UpdateServer.serve(list, () -> { }));
            }
            if (System.getProperty("zalrivo.discord.pipe") == null) {
                Path dir = Files.createTempDirectory("standin-discord");
                dir.toFile().deleteOnExit();
                Path pipe = dir.resolve("discord-ipc-0");
                DiscordPipeServer.serve(pipe);
                set("zalrivo.discord.pipe", pipe.toString());
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Could not start the stand-in services", e);
        }
    }

    /** Points the setting at the stand-in and prints it, e.g. for a second launcher's -D options. */
    private static void set(String setting, String address) {
        System.setProperty(setting, address);
        Host.out("[services] " + setting + "=" + address);
    }
}
