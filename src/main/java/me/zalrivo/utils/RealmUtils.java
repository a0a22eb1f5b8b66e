/*
 * Runs queued world teleports on the client as per-tick state machines, with an optional stop at
 * the Nexus first. asyncTeleport and nexusThenTp register a TeleportTask in a shared static map,
 * first cancelling any task under the same key. Each onClientTick call then advances every task
 * once and drops any task whose tick reports success, failure or timeout. A task sends a joinq
 * chat command, polls LocalAPI for the character's area or world, and resets its countdown
 * whenever it moves to a new phase.
 */
package me.zalrivo.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class RealmUtils {
    /**
     * Keyed by the world name, or by "nexus_" plus the name for Nexus-routed trips, so a direct
     * and a Nexus-routed teleport to the same world are tracked separately.
     */
    private static final Map<String, TeleportTask> activeTeleports = new HashMap<>();

    public static void asyncTeleport(String worldName) {
        startTeleport(worldName, false);
    }

    public static void nexusThenTp(String worldName) {
        startTeleport(worldName, true);
    }

    public static void onClientTick() {
        if (activeTeleports.isEmpty()) return;

        // Any task whose tick returns true is removed here, whether it succeeded, timed out or
        // found no connection.
        activeTeleports.entrySet().removeIf(entry -> entry.getValue().tick());
    }

    public static void shutdown() {
        // Drops tasks without calling cancel, so no cancellation message is sent.
        activeTeleports.clear();
    }

    private static void cancelTeleport(String key) {
        // The cancellation message is printed only when a task was actually registered under the
        // key.
        Optional.ofNullable(activeTeleports.remove(key)).ifPresent(TeleportTask::cancel);
    }

    private static void startTeleport(String worldName, boolean viaNexus) {
        String key = viaNexus ? "nexus_" + worldName : worldName;
        // The old entry is removed first, so the putIfAbsent below always stores the new task.
        cancelTeleport(key); // cancel any running task

        TeleportTask task = new TeleportTask(worldName, viaNexus);
        activeTeleports.putIfAbsent(key, task);
    }

    @Environment(EnvType.CLIENT)
    private static class TeleportTask {
        private final String targetWorld;
        private final boolean viaNexus;
        private int waitTicks;
        private Phase phase;

        TeleportTask(String targetWorld, boolean viaNexus) {
            this.targetWorld = targetWorld;
            this.viaNexus = viaNexus;
            this.phase = viaNexus ? Phase.SEND_NEXUS_COMMAND : Phase.SEND_WORLD_COMMAND;
            this.waitTicks = 300;
        }

        boolean tick() {
            // The countdown drops before the phase runs. A direct teleport sends its command on
            // the first call and resets to 300. It then gets 299 calls to arrive, and the 300th
            // call after that reports the error.
            if (--waitTicks <= 0) {
                Zalrivo.getInstance().sendMessage("§cError teleporting to " + targetWorld);
                return true;
            }
            return switch (phase) {
                case SEND_NEXUS_COMMAND -> sendNexusCommand();
                case WAIT_FOR_NEXUS -> waitForNexus();
                case SEND_WORLD_COMMAND -> sendWorldCommand();
                case WAIT_FOR_WORLD -> waitForWorld();
            };
        }

        void cancel() {
            Zalrivo.getInstance().sendMessage("§cTeleport to " + targetWorld + " cancelled");
        }

        private boolean sendNexusCommand() {
            if (!viaNexus) {
                phase = Phase.SEND_WORLD_COMMAND;
                waitTicks = 1;
                return false;
            }
            class_310 client = class_310.method_1551();
            // With no connection the task ends at once, without any message.
            if (client.method_1562() == null) return true;
            client.method_1562().method_45730("joinq nexus");

            phase = Phase.WAIT_FOR_NEXUS;
            waitTicks = 300; // 15 sec timeout
            return false;
        }

        private boolean waitForNexus() {
            // Returns false either way. The task stays in this phase until the area name contains
            // The Nexus, or until the countdown in tick ends it.
            if (LocalAPI.getCurrentCharacterArea().contains("The Nexus")) {
                phase = Phase.SEND_WORLD_COMMAND;
                waitTicks = 300; // reset for world TP
                return false;
            }
            return false;
        }

        private boolean sendWorldCommand() {
            class_310 client = class_310.method_1551();
            if (client.method_1562() == null) return true;
            client.method_1562().method_45730("joinq " + targetWorld);

            phase = Phase.WAIT_FOR_WORLD;
            waitTicks = 300; // reset timeout
            return false;
        }

        private boolean waitForWorld() {
            // Success ends the task without a message. The comparison is exact and case-sensitive.
            return LocalAPI.getCurrentCharacterWorld().equals(targetWorld);
        }

        @Environment(EnvType.CLIENT)
        private enum Phase {
            SEND_NEXUS_COMMAND,
            WAIT_FOR_NEXUS,
            SEND_WORLD_COMMAND,
            WAIT_FOR_WORLD
        }
    }
}
