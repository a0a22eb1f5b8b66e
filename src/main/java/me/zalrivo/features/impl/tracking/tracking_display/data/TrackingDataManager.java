/*
 * Keeps cached references to the two stored HUD placements, "lifetimeStats" and "pityCounters",
 * and creates defaults for them the first time. It also turns tick events and immediate requests
 * into string notifications for one callback. The constructor loads the placements and registers
 * an end-of-tick listener. While refresh is enabled, that listener sends "refresh" once every
 * eleven ticks. Both periodic and immediate updates go through enqueueUpdate, so the callback runs
 * on the client thread. Every setter writes through UIStateIntegration and then reads the entry
 * back, so the getters return the stored state.
 */
package me.zalrivo.features.impl.tracking.tracking_display.data;

import java.util.function.Consumer;

import me.zalrivo.utils.data.persistence.TrackingDataIntegration;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

/**
 * Time-based data provider that manages refresh timing.
 * Integrates with UIStateManager for HUD positioning.
 */
@Environment(EnvType.CLIENT)
public class TrackingDataManager {

    // Time-based refresh settings
    private static final int REFRESH_INTERVAL_TICKS = 10;

    // State management
    private volatile boolean refreshEnabled;
    /**
     * Counts down the ticks until the next periodic refresh. It starts at 0, so the first tick
     * fires and sets it to 10. The next ten ticks only decrement it, so refreshes happen on ticks
     * 1, 12, 23 and so on.
     */
    private int refreshCooldown;

    private UIStateManager.HUDPlacement lifetimeStatsPlacement;
    private UIStateManager.HUDPlacement pityCounterPlacement;

    // Data update notification
    private Consumer<String> dataUpdateCallback;

    /**
     * Each new instance registers one more tick listener, so each instance produces its own
     * refresh stream.
     */
    public TrackingDataManager() {
        this.refreshEnabled = true;
        this.refreshCooldown = 0;

        // Initialize HUD placements
        initializeHUDPlacements();

        // Register tick handler
        registerTickHandler();
    }

    private void initializeHUDPlacements() {
        // Get existing placements from UIStateManager
        lifetimeStatsPlacement = UIStateIntegration.getHUDPlacement("lifetimeStats");
        pityCounterPlacement = UIStateIntegration.getHUDPlacement("pityCounters");

        // Create default placements if they don't exist
        if (lifetimeStatsPlacement == null) {
            // Writes the default and then reads it back, so the field holds the stored instance
            // rather than the local one. The two defaults sit side by side at x 10 and x 120, both
            // 100 by 200.
            UIStateIntegration.setHUDPlacement("lifetimeStats",
                new UIStateManager.HUDPlacement("Lifetime Stats", 10, 10, 100, 200));
            lifetimeStatsPlacement = UIStateIntegration.getHUDPlacement("lifetimeStats");
        }

        if (pityCounterPlacement == null) {
            UIStateIntegration.setHUDPlacement("pityCounters",
                new UIStateManager.HUDPlacement("Pity Counters", 120, 10, 100, 200));
            pityCounterPlacement = UIStateIntegration.getHUDPlacement("pityCounters");
        }
    }

    public UIStateManager.HUDPlacement getLifetimeStatsPlacement() {
        return lifetimeStatsPlacement;
    }

    public UIStateManager.HUDPlacement getPityCounterPlacement() {
        return pityCounterPlacement;
    }

    /**
     * The getters return the cached field, so this re-read is needed after the write; without it
     * callers would see the old position.
     */
    public void updateLifetimeStatsPlacement(int x, int y) {
        UIStateIntegration.updateHUDPlacement("lifetimeStats", x, y);
        lifetimeStatsPlacement = UIStateIntegration.getHUDPlacement("lifetimeStats");
    }

    public void updatePityCounterPlacement(int x, int y) {
        UIStateIntegration.updateHUDPlacement("pityCounters", x, y);
        pityCounterPlacement = UIStateIntegration.getHUDPlacement("pityCounters");
    }

    public void setLifetimeStatsVisibility(boolean visible) {
        UIStateIntegration.setHUDVisibility("lifetimeStats", visible);
        lifetimeStatsPlacement = UIStateIntegration.getHUDPlacement("lifetimeStats");
    }

    public void setPityCounterVisibility(boolean visible) {
        UIStateIntegration.setHUDVisibility("pityCounters", visible);
        pityCounterPlacement = UIStateIntegration.getHUDPlacement("pityCounters");
    }

    /**
     * Refresh the HUD placement references to get the latest values from the config.
     * This should be called when the config values change to ensure the UI updates properly.
     */
    public void refreshPlacementReferences() {
        // Use this when the stored placements change by some path other than this class's setters.
        lifetimeStatsPlacement = UIStateIntegration.getHUDPlacement("lifetimeStats");
        pityCounterPlacement = UIStateIntegration.getHUDPlacement("pityCounters");
    }

    public int getLifetimeStat(String statName) {
        return TrackingDataIntegration.getLifetimeStat(statName);
    }

    public int getPityCounter(String itemName) {
        return TrackingDataIntegration.getPityCounter(itemName);
    }

    public void setDataUpdateCallback(Consumer<String> callback) {
        this.dataUpdateCallback = callback;
    }

    /**
     * Does nothing when no callback is set, which includes after shutdown.
     */
    public void onDataUpdate(String updateType) {
        if (dataUpdateCallback != null) {
            dataUpdateCallback.accept(updateType);
        }
    }

    /**
     * While refresh is disabled the update is dropped, not queued for later.
     */
    public void handleImmediateDataUpdate(String updateType) {
        if (!refreshEnabled) return;
        enqueueUpdate(updateType);
    }

    /**
     * Enable or disable real-time refresh.
     */
    public void setRealTimeRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        if (!enabled) {
            // Resetting the cooldown makes the first tick after re-enabling fire at once.
            refreshCooldown = 0;
        }
    }

    public boolean isRealTimeRefreshEnabled() {
        return refreshEnabled;
    }

    private void registerTickHandler() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A skipped tick leaves the cooldown untouched, so the countdown resumes where it
            // stopped.
            if (!refreshEnabled || client.method_1493()) return;
            if (refreshCooldown > 0) {
                refreshCooldown--;
                return;
            }
            refreshCooldown = REFRESH_INTERVAL_TICKS;
            enqueueUpdate("refresh");
        });
    }

    // Delivers the update on the client thread
    private void enqueueUpdate(String updateType) {
        // With no client instance the update is discarded.
        class_310 client = class_310.method_1551();
        if (client == null) return;
        // Calls directly when method_18854() is true; otherwise execute() schedules the call, so
        // the callback always runs on the client thread.
        if (client.method_18854()) {
            onDataUpdate(updateType);
        } else {
            client.execute(() -> onDataUpdate(updateType));
        }
    }

    public void shutdown() {
        // Only the callback is cleared; the tick listener keeps running, but its deliveries then
        // do nothing.
        dataUpdateCallback = null;
    }
}
