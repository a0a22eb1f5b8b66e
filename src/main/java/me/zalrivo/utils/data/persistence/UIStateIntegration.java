package me.zalrivo.utils.data.persistence;

import java.lang.reflect.Field;
import java.util.Map;

import me.zalrivo.Zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Integration manager for UI state persistence
 * Coordinates HUD placements and other UI state
 * Provides initialization and management for UI state system
 */
@Environment(EnvType.CLIENT)
public class UIStateIntegration {
    
    /**
     * Resolving the singleton here means the first touch of this class runs the manager
     * constructor, which reads hud_placements.json before initialize() is ever called.
     */
    private static final UIStateManager uiStateManager = UIStateManager.getInstance();
    private static boolean isInitialized = false;
    
    // Module names for HUD components
    public static final String HUD_LIFETIME_STATS = "lifetimeStats";
    public static final String HUD_PITY_COUNTERS = "pityCounters";
    public static final String HUD_PERFORMANCE_HUD = "performanceHUD";
    public static final String HUD_DUNGEON_TIMER = "dungeonTimer";
    public static final String HUD_BOSS_TRACKER = "bossTracker";
    public static final String HUD_SESSION_MANAGER = "sessionManager";
    public static final String HUD_ASSASSIN_STACKS = "assassinStacks";
    public static final String HUD_ARMOR = "armorHUD";
    public static final String HUD_NGIFT = "ngiftHUD";
    public static final String HUD_ABILITY_COOLDOWN = "abilityCooldownHUD";
    public static final String HUD_HEALTH_INDICATOR = "healthIndicatorHUD";
    
    // UI setting keys
    public static final String UI_SCALE = "scale";
    public static final String UI_OPACITY = "opacity";
    public static final String UI_ANIMATION_SPEED = "animationSpeed";
    public static final String UI_SHOW_TOOLTIPS = "showTooltips";
    public static final String UI_CONFIRM_DIALOGS = "confirmDialogs";
    
    /**
     * Initialize UI state system
     * Sets up default HUD positioning
     */
    public static void initialize() {
        // Guard keeps repeated calls from re-applying defaults; shutdown() resets the flag so a
        // later initialize() runs again.
        if (isInitialized) {
            Zalrivo.LOGGER.debug("UIStateIntegration already initialized");
            return;
        }
        
        Zalrivo.LOGGER.debug("Initializing UIStateIntegration...");
        
        // Set up default HUD positioning if not already configured
        setupDefaultHUDPlacements();
        
        isInitialized = true;
        Zalrivo.LOGGER.debug("UIStateIntegration initialized successfully");
    }
    
    /**
     * Set up default HUD positioning
     * Only sets defaults for modules that don't already exist
     */
    private static void setupDefaultHUDPlacements() {
        // Define default positions for each HUD module
        Map<String, HUDConfig> defaultConfigs = Map.ofEntries(
            Map.entry(HUD_SESSION_MANAGER, new HUDConfig(0, 13, 100, 100, true)),
            
            Map.entry(HUD_LIFETIME_STATS, new HUDConfig(1180, 0, 100, 60, true)),
            Map.entry(HUD_PITY_COUNTERS, new HUDConfig(0, 100, 100, 60, true)),
            
            Map.entry(HUD_PERFORMANCE_HUD, new HUDConfig(0, 2, 100, 60, true)),
            Map.entry(HUD_DUNGEON_TIMER, new HUDConfig(120, 14, 120, 60, true)),
            
            // Bosstracker - Top right
            Map.entry(HUD_BOSS_TRACKER, new HUDConfig(1180, 110, 120, 80, true)),  // Below Lifetime Stats
            
            Map.entry(HUD_ARMOR, new HUDConfig(1173, 655, 100, 20, true)),  // Bottom right
            Map.entry(HUD_NGIFT, new HUDConfig(510, 200, 150, 20, true)),
            Map.entry(HUD_ABILITY_COOLDOWN, new HUDConfig(560, 180, 150, 20, true)), // Near center
            Map.entry(HUD_HEALTH_INDICATOR, new HUDConfig(554, 220, 150, 20, true))
        );
        
        // Only set defaults for modules that don't have existing placements
        defaultConfigs.forEach((moduleName, config) -> {
            // Checks only for a key, so a loaded placement with any values, even hidden or
            // zero-sized, is never replaced by the default here.
            if (!uiStateManager.containsHUDPlacement(moduleName)) {
                // The manager's constructor always starts a placement unlocked and visible, so
                // only visibility needs copying from the config record.
                UIStateManager.HUDPlacement placement = new UIStateManager.HUDPlacement(moduleName, config.x(), config.y(), config.width(), config.height());
                placement.setVisible(config.visible());
                // Each default goes through setHUDPlacement, so every module added here schedules
                // its own immediate save.
                uiStateManager.setHUDPlacement(moduleName, placement);
                Zalrivo.LOGGER.debug("Set default placement for {}", moduleName);
            } else {
                Zalrivo.LOGGER.debug("Using existing placement for {}", moduleName);
            }
        });
    }
    
    /**
     * Get HUD placement for a module
     * @param moduleName Name of the module
     * @return HUDPlacement or default if not set
     */
    public static UIStateManager.HUDPlacement getHUDPlacement(String moduleName) {
        // Returns a new, unstored placement at (10, 10) sized 130x50 when the module has no entry;
        // changes to that object are not kept.
        return uiStateManager.getHUDPlacement(moduleName);
    }
    
    /**
     * Set HUD placement for a module
     * @param moduleName Name of the module
     * @param placement HUD placement data
     */
    public static void setHUDPlacement(String moduleName, UIStateManager.HUDPlacement placement) {
        uiStateManager.setHUDPlacement(moduleName, placement);
    }
    
    /**
     * Update HUD position for a module
     * @param moduleName Name of the module
     * @param x X position
     * @param y Y position
     */
    public static void updateHUDPlacement(String moduleName, int x, int y) {
        // Works for unknown modules too: the manager fills in the 130x50 fallback, applies x and
        // y, and stores it.
        uiStateManager.updateHUDPlacement(moduleName, x, y);
    }
    
    /**
     * Update HUD size for a module
     * @param moduleName Name of the module
     * @param width Width
     * @param height Height
     */
    public static void updateHUDSize(String moduleName, int width, int height) {
        uiStateManager.updateHUDSize(moduleName, width, height);
    }
    
    /**
     * Set HUD visibility for a module
     * @param moduleName Name of the module
     * @param visible Whether the module should be visible
     */
    public static void setHUDVisibility(String moduleName, boolean visible) {
        uiStateManager.setHUDVisibility(moduleName, visible);
    }
    
    /**
     * Set HUD lock state for a module
     * @param moduleName Name of the module
     * @param locked Whether the HUD should be locked
     */
    public static void setHUDLocked(String moduleName, boolean locked) {
        uiStateManager.setHUDLocked(moduleName, locked);
    }
    
    
    /**
     * Force save all UI state data
     */
    public static void saveAllUIState() {
        // Has no effect after shutdown(), because the manager's save returns early once its
        // shutdown flag is set.
        uiStateManager.forceSaveAllUIState();
    }
    
    /**
     * Get statistics about stored UI state
     * @return Map with counts of different UI state types
     */
    public static Map<String, Object> getUIStateStatistics() {
        return uiStateManager.getUIStateStatistics();
    }
    
    
    /**
     * Reset HUD placements to default positions
     * Config section positions are kept
     */
    public static void resetHUDPlacementsToDefault() {
        // The defaults applied by the manager differ in height from those set up in this class;
        // for example lifetimeStats becomes 40 tall here but 60 after initialize().
        uiStateManager.resetHUDPlacementsToDefault();
    }
    
    /**
     * Clear all config section positions (HUDs with prefix "config_section_")
     */
    public static void clearConfigSectionPositions() {
        uiStateManager.clearConfigSectionPositions();
    }
    
    /**
     * Shutdown UI state system
     */
    public static void shutdown() {
        uiStateManager.shutdown();
        // The manager keeps its shutdown flag, so calling initialize() again re-applies defaults
        // in memory but never writes them to disk.
        isInitialized = false;
    }
    
    /**
     * Check if HUD Movement screen is currently active
     * @return true if DraggableConfigScreen is open and hudMovementMode is true
     */
    public static boolean isHudMovementActive() {
        // class_310.method_1551() returns the client singleton; field_1755 is the screen currently
        // shown, or null when none is.
        class_310 client = class_310.method_1551();
        
        // Check if the current screen is DraggableConfigScreen
        if (client.field_1755 != null) {
            try {
                // Use reflection to access the hudMovementMode field
                Class<?> configScreenClass = Class.forName("me.rallevio.api.ui.DraggableConfigScreen");
                if (configScreenClass.isInstance(client.field_1755)) {
                    // Get the hudMovementMode field
                    Field field = configScreenClass.getDeclaredField("hudMovementMode");
                    // The field is read whatever its access level; any reflective failure, or a
                    // null value that fails unboxing, lands in the catch.
                    field.setAccessible(true);
                    Object hudModeValue = field.get(client.field_1755);
                    // A null field value throws NullPointerException on unboxing here, which the
                    // catch turns into false.
                    return (Boolean) hudModeValue;
                }
            } catch (Exception e) {
                // If reflection fails, return false (safe default)
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Configuration for a HUD module
     */
    @Environment(EnvType.CLIENT)
    private record HUDConfig(int x, int y, int width, int height, boolean visible) {}
}
