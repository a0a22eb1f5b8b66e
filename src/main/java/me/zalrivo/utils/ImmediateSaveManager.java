/*
 * Debounces save tasks by key, so a burst of scheduleImmediateSave calls for one key ends in a
 * single save run 500 ms after the last call on one daemon thread. forceImmediateSave drops the
 * pending task and runs the given task on the caller's thread instead. PENDING_SAVES ties both
 * paths together, and shutdown stops new scheduling before letting queued saves finish.
 */
package me.zalrivo.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class ImmediateSaveManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("Zalrivo/ImmediateSaveManager");

    /**
     * One worker thread, so scheduled saves run one at a time; being a daemon, it does not keep
     * the JVM alive.
     */
    private static final ScheduledExecutorService SAVE_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Zalrivo-ImmediateSave");
        t.setDaemon(true);
        return t;
    });

    /**
     * Most recently scheduled future per key; an entry leaves on cancel, on replacement, or when
     * its own task finishes.
     */
    private static final ConcurrentHashMap<String, ScheduledFuture<?>> PENDING_SAVES = new ConcurrentHashMap<>();

    private static final long DEBOUNCE_DELAY = 500;

    private static volatile boolean isShuttingDown = false;

    public static void scheduleImmediateSave(String saveType, Runnable saveTask) {
        if (isShuttingDown) {
            LOGGER.debug("Save blocked - system is shutting down: {}", saveType);
            return;
        }

        // Cancelling first means only the last call in a burst runs: three calls 100 ms apart for
        // one key yield one save about 500 ms after the third.
        cancelPendingSave(saveType);

        // Holder so the task's finally block can read its own future, which exists only once
        // schedule returns and is stored here afterwards.
        ScheduledFuture<?>[] scheduled = new ScheduledFuture<?>[1];
        ScheduledFuture<?> future = SAVE_EXECUTOR.schedule(() -> {
            try {
                LOGGER.debug("Executing immediate save: {}", saveType);
                saveTask.run();
                LOGGER.debug("Immediate save completed: {}", saveType);
            } catch (Exception e) {
                LOGGER.error("Immediate save failed for {}: {}", saveType, e.getMessage(), e);
            } finally {
                // Removes only this task's own future, not a newer one stored under the same key
                // while this task was running.
                PENDING_SAVES.remove(saveType, scheduled[0]);
            }
        }, DEBOUNCE_DELAY, TimeUnit.MILLISECONDS);

        scheduled[0] = future;
        PENDING_SAVES.put(saveType, future);
        LOGGER.debug("Scheduled immediate save: {} (debounce: {}ms)", saveType, DEBOUNCE_DELAY);
    }

    public static void forceImmediateSave(String saveType, Runnable saveTask) {
        // Not blocked by the shutdown flag, and runs on the calling thread, so it can overlap a
        // scheduled save that has already started.
        cancelPendingSave(saveType);

        try {
            LOGGER.debug("Executing force save: {}", saveType);
            saveTask.run();
            LOGGER.debug("Force save completed: {}", saveType);
        } catch (Exception e) {
            LOGGER.error("Force save failed for {}: {}", saveType, e.getMessage(), e);
        }
    }

    private static void cancelPendingSave(String saveType) {
        ScheduledFuture<?> existing = PENDING_SAVES.remove(saveType);
        if (existing != null) {
            // A save that has already started is left to finish; only one still waiting is
            // dropped.
            existing.cancel(false);
            LOGGER.debug("Cancelled pending save: {}", saveType);
        }
    }

    public static int getPendingSaveCount() {
        return PENDING_SAVES.size();
    }

    /**
     * A snapshot of the keys at call time; it changes as tasks finish.
     */
    public static String[] getPendingSaveTypes() {
        return PENDING_SAVES.keySet().toArray(new String[0]);
    }

    public static void shutdown() {
        LOGGER.info("Shutting down ImmediateSaveManager...");
        // Set first so no new saves are queued while the pending ones run.
        isShuttingDown = true;

        // The executor still runs the saves already scheduled (its default after shutdown), so
        // the latest changes are written.
        SAVE_EXECUTOR.shutdown();

        try {
            // Waits up to two seconds for the pending and running saves, then interrupts them.
            if (!SAVE_EXECUTOR.awaitTermination(2, TimeUnit.SECONDS)) {
                SAVE_EXECUTOR.shutdownNow();
                LOGGER.warn("ImmediateSaveManager executor did not terminate gracefully");
            }
        } catch (InterruptedException e) {
            // Interrupted while waiting: stop the executor at once and restore the interrupt flag
            // for the caller.
            SAVE_EXECUTOR.shutdownNow();
            Thread.currentThread().interrupt();
        }

        LOGGER.info("ImmediateSaveManager shutdown complete");
    }

    public static boolean isShuttingDown() {
        return isShuttingDown;
    }
}
