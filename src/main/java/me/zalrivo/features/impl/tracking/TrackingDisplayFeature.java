/*
 * Shows lifetime stats and pity counter widgets on the client and keeps them current. Construction
 * builds the widgets from config and subscribes to data updates from both the data manager and
 * BagTrackerFeature. Each update passes through onDataUpdate, which uses the update type string to
 * choose which widget data to refresh. The static render looks up the shared instance through
 * Zalrivo and draws each section whose master switch is on, at a placement held by the data
 * manager. The feature is toggled on whenever either section is enabled in config, and shutdown
 * undoes the subscription made at construction.
 */
package me.zalrivo.features.impl.tracking;

import java.util.function.Consumer;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.features.impl.tracking.tracking_display.config.TrackingConfigHandler;
import me.zalrivo.features.impl.tracking.tracking_display.data.TrackingDataManager;
import me.zalrivo.features.impl.tracking.tracking_display.renderer.PityDisplayRenderer;
import me.zalrivo.features.impl.tracking.tracking_display.renderer.TrackingDisplayRenderer;
import me.zalrivo.features.impl.tracking.tracking_display.widgets.TrackingWidgetFactory;
import me.rallevio.api.config.ZalrivoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class TrackingDisplayFeature extends BaseFeature {
    
    /**
     * Field initializers run in textual order, so dataManager must stay above widgetFactory, which
     * receives it in its constructor.
     */
    private final TrackingDataManager dataManager = new TrackingDataManager();
    private final TrackingWidgetFactory widgetFactory = new TrackingWidgetFactory(dataManager);
    private final TrackingDisplayRenderer renderer = new TrackingDisplayRenderer();
    private final PityDisplayRenderer pityRenderer = new PityDisplayRenderer();
    private final TrackingConfigHandler configHandler = new TrackingConfigHandler();
    /**
     * Held in a field so that registration and unregistration use the same Consumer object;
     * writing this::onDataUpdate again in shutdown could create a different object, and that
     * object might not match the registered one.
     */
    private final Consumer<String> bagTrackerCallback = this::onDataUpdate;
    
    public static final int IRRADIATED_MAX = 120;
    public static final int GILDED_MAX = 120;
    public static final int ROYAL_MAX = 120;
    public static final int BLOODSHOT_MAX = 120;
    public static final int VOIDBOUND_MAX = 120;
    public static final int UNHOLY_MAX = 120;
    public static final int VERY_LOW_COMPANION_MAX = 120;
    public static final int LOW_COMPANION_MAX = 120;
    public static final int MEDIUM_COMPANION_MAX = 120;
    public static final int HARD_COMPANION_MAX = 120;
    public static final int RUNE_MAX = 120;
    
    public TrackingDisplayFeature() {
        super("Tracking Display", "tracking");
        
        // Updates raised by the data manager go through the same enabled check and type switch as
        // those from BagTrackerFeature.
        dataManager.setDataUpdateCallback(this::onDataUpdate);
        
        // Widgets are built before widgetFactory.init runs; if the config instance is null, no
        // widgets are built here.
        initializeWidgets();
        
        // Subscribing in the constructor means updates can arrive before the feature is enabled;
        // onDataUpdate drops those updates.
        registerForDataUpdates();
        
        widgetFactory.init();
        
        Zalrivo.LOGGER.debug("TrackingDisplayFeature initialized - enabled: {}, lifetime widgets: {}, pity widgets: {}", 
                    enabled, widgetFactory.getLifetimeStatsWidgets().size(), widgetFactory.getPityCounterWidgets().size());
        logFeatureAction("initialized", "real-time refresh enabled");
    }
    
    @Override
    public void init() {
        super.init();
    }
    
    @Override
    public void enable() {
        super.enable();
    }
    
    @Override
    public void disable() {
        super.disable();
    }
    
    @Override
    public void updateFromConfig() {
        // With no config loaded, the toggle keeps its current state.
        if (Zalrivo.getConfig() != null) {
            try {
                boolean lifetimeStatsEnabled = Zalrivo.getConfig().isLifetimeStatsEnabled();
                boolean pityCounterEnabled = Zalrivo.getConfig().isPityCounterEnabled();
                // For example, lifetime on and pity off gives true, so the feature stays on; it
                // turns off only when both are false.
                boolean shouldBeEnabled = lifetimeStatsEnabled || pityCounterEnabled;
                
                setToggle(shouldBeEnabled);
                
                logFeatureAction("config_updated", "enabled = " + shouldBeEnabled + 
                    " (Lifetime: " + lifetimeStatsEnabled + ", Pity: " + pityCounterEnabled + ")");
            } catch (Exception e) {
                // An exception thrown before setToggle leaves the previous toggle in place.
                handleError("config update", e);
            }
        }
    }
    
    @Override
    public void tick() {
    }
    
    private void initializeWidgets() {
        ZalrivoConfig config = configHandler.getConfigInstance();
        if (config != null) {
            widgetFactory.initializeWidgets(config);
        }
    }
    
    private void registerForDataUpdates() {
        BagTrackerFeature.registerDataUpdateCallback(bagTrackerCallback);
    }
    
    /**
     * Both this method and handleDataUpdate check isEnabled, so a direct call to handleDataUpdate
     * is also ignored while the feature is disabled.
     */
    private void onDataUpdate(String updateType) {
        if (!isEnabled()) return;
        handleDataUpdate(updateType);
    }
    
    private void handleDataUpdate(String updateType) {
        if (!isEnabled()) return;
        
        Zalrivo.LOGGER.debug("Received immediate data update: {}", updateType);
        
        try {
            ZalrivoConfig config = configHandler.getConfigInstance();
            if (config == null) return;
            
            // A null updateType makes the string switch throw a NullPointerException, which the
            // catch below turns into a warning.
            switch (updateType) {
                case "lifetime_stats":
                    // Refreshes only when the master switch is on and widgets already exist. The
                    // "refresh" case below skips the empty check and calls the factory updates
                    // anyway.
                    if (configHandler.isLifetimeStatsMasterEnabled() && !widgetFactory.getLifetimeStatsWidgets().isEmpty()) {
                        widgetFactory.updateLifetimeStatsData(config);
                    }
                    break;
                case "pity_counter":
                    if (configHandler.isPityCounterMasterEnabled() && !widgetFactory.getPityCounterWidgets().isEmpty()) {
                        widgetFactory.updatePityCounterData();
                    }
                    break;
                case "refresh":
                    if (configHandler.isLifetimeStatsMasterEnabled()) {
                        widgetFactory.updateLifetimeStatsData(config);
                    }
                    if (configHandler.isPityCounterMasterEnabled()) {
                        widgetFactory.updatePityCounterData();
                    }
                    break;
                default:
                    Zalrivo.LOGGER.debug("Unknown update type: {}, skipping refresh", updateType);
                    break;
            }
        } catch (Exception e) {
            // Only the message is logged, so the stack trace is lost and the feature keeps
            // running.
            Zalrivo.LOGGER.warn("Error handling immediate data update: {}", e.getMessage());
        }
    }
    
    public static void render(class_332 context, int screenWidth, int screenHeight) {
        TrackingDisplayFeature instance = Zalrivo.getInstance().getTrackingDisplayFeature();
        // Returns quietly if the feature has not been created on the main instance.
        if (instance == null) return;
        
        if (!instance.shouldBeActive()) {
            return;
        }
        
        // renderInstance repeats the shouldBeActive check, so a direct caller of renderInstance
        // gets the same gating.
        instance.renderInstance(context, 0, 0, 200, screenHeight, 0, 0, 0.0F);
    }
    
    public void renderInstance(class_332 context, int currentScaledWidth, int currentScaledHeight, int windowWidth, int windowHeight, int mouseX, int mouseY, float partialTicks) {
        if (!shouldBeActive()) return;
        
        // Each section is drawn independently, so one can be visible while the other is hidden.
        if (configHandler.isLifetimeStatsMasterEnabled()) renderer.renderLifetimeStats(context, dataManager.getLifetimeStatsPlacement(), widgetFactory.getLifetimeStatsWidgets());
        if (configHandler.isPityCounterMasterEnabled()) pityRenderer.renderPityCounters(context, dataManager.getPityCounterPlacement(), widgetFactory.getPityCounterWidgets());
    }
    
    public void updateWidgets() {
        boolean lifetimeStatsEnabled = configHandler.isLifetimeStatsMasterEnabled();
        boolean pityCounterEnabled = configHandler.isPityCounterMasterEnabled();
        
        // Visibility is pushed to the data manager before the widgets are rebuilt from config.
        dataManager.setLifetimeStatsVisibility(lifetimeStatsEnabled);
        dataManager.setPityCounterVisibility(pityCounterEnabled);
        
        initializeWidgets();
    }
    
    public void onConfigChanged() {
        Zalrivo.LOGGER.debug("[TrackingDisplayFeature] Configuration changed, updating widgets");
        updateWidgets();
        // Visual settings are applied after updateWidgets so they reach the freshly rebuilt widget
        // lists.
        configHandler.updateVisualSettings(widgetFactory.getLifetimeStatsWidgets(), widgetFactory.getPityCounterWidgets());
    }
    
    public void refreshData() {
        // Rebuilds widgets only while enabled; when disabled the call does nothing.
        if (isEnabled()) {
            initializeWidgets();
        }
    }
    
    public void setRealTimeRefreshEnabled(boolean enabled) {
        dataManager.setRealTimeRefreshEnabled(enabled);
        Zalrivo.LOGGER.debug("Real-time refresh {}", enabled ? "enabled" : "disabled");
    }
    
    public boolean isRealTimeRefreshEnabled() {
        return dataManager.isRealTimeRefreshEnabled();
    }
    
    public void shutdown() {
        Zalrivo.LOGGER.debug("Shutting down TrackingDisplayFeature");
        // The data manager is stopped first, the BagTrackerFeature callback is removed, and then
        // the widgets are cleared. The data manager's own callback is not cleared here.
        dataManager.shutdown();
        BagTrackerFeature.unregisterDataUpdateCallback(bagTrackerCallback);
        widgetFactory.clearWidgets();
    }
    
    public TrackingWidgetFactory getWidgetFactory() {
        return widgetFactory;
    }
    
    public boolean isFeatureEnabled() {
        // True only when the base toggle and the config handler's feature flag are both on.
        return isEnabled() && configHandler.isFeatureEnabled();
    }
    
    public boolean isLifetimeStatsEnabled() {
        return isEnabled() && configHandler.isLifetimeStatsEnabled();
    }
    
    public boolean isPityCounterEnabled() {
        return isEnabled() && configHandler.isPityCounterEnabled();
    }
    
    public void updateLifetimeStatsPlacement(int x, int y) {
        // Placement is stored in the data manager, and renderInstance reads it back on the next
        // frame.
        dataManager.updateLifetimeStatsPlacement(x, y);
    }
    
    public void updatePityCounterPlacement(int x, int y) {
        dataManager.updatePityCounterPlacement(x, y);
    }
    
    public void setLifetimeStatsVisibility(boolean visible) {
        dataManager.setLifetimeStatsVisibility(visible);
    }
    
    public void setPityCounterVisibility(boolean visible) {
        dataManager.setPityCounterVisibility(visible);
    }
    
    public void refreshPlacementReferences() {
        // Delegates to the data manager to reload the placement objects that the renderers
        // receive.
        dataManager.refreshPlacementReferences();
    }
}
