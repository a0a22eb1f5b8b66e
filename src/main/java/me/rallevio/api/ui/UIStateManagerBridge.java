/*
 * Reaches a UIStateManager singleton by reflection and forwards HUD placement reads, position
 * updates, full placement writes and save requests to it. initialize must run first: it finds the
 * class by name, calls its static getInstance and caches the result. Until that succeeds, the
 * forwarding methods return an empty map or null, or do nothing. Any exception from a reflective
 * call is caught and printed to standard error rather than thrown, so callers see the same empty
 * results as when the bridge is not set up.
 */
package me.rallevio.api.ui;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Thin wrapper around Zalrivo's UIStateManager for HUD movement functionality
 * Uses reflection to safely access UIStateManager methods
 */
@Environment(EnvType.CLIENT)
public class UIStateManagerBridge {
    
    /**
     * Held as Object because the manager's class is only reached by name at runtime.
     */
    private static Object uiStateManagerInstance = null;
    /**
     * Set only after getInstance returns without throwing; the returned instance can still be
     * null, so the later guards test both fields.
     */
    private static boolean initialized = false;
    
    /**
     * Initialize the bridge by getting the UIStateManager instance
     */
    public static void initialize() {
        // A failed attempt leaves this false, so a later call tries the lookup again; a successful
        // one makes repeat calls do nothing.
        if (!initialized) {
            try {
                Class<?> uiStateManagerClass = Class.forName("me.zalrivo.utils.data.persistence.UIStateManager");
                uiStateManagerInstance = uiStateManagerClass.getMethod("getInstance").invoke(null);
                initialized = true;
            } catch (Exception e) {
                System.err.println("[Rallevio] Failed to initialize UIStateManagerBridge: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Get all HUD placements from UIStateManager
     */
    public static Map<String, Object> getAllHUDPlacements() {
        if (!initialized || uiStateManagerInstance == null) {
            return Map.of();
        }
        
        try {
            // Unchecked cast; the values stay Object, and callers read them through their own
            // reflective getters.
            return (Map<String, Object>) uiStateManagerInstance.getClass().getMethod("getAllHUDPlacements")
                .invoke(uiStateManagerInstance);
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to get HUD placements: " + e.getMessage());
            return Map.of();
        }
    }
    
    /**
     * Get a specific HUD placement
     */
    public static Object getHUDPlacement(String featureName) {
        if (!initialized || uiStateManagerInstance == null) {
            return null;
        }
        
        try {
            // The method is looked up on every call; a null result from the manager is passed
            // through unchanged.
            return uiStateManagerInstance.getClass().getMethod("getHUDPlacement", String.class)
                .invoke(uiStateManagerInstance, featureName);
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to get HUD placement: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Update HUD placement with X and Y coordinates
     */
    public static void updateHUDPlacement(String featureName, int x, int y) {
        if (!initialized || uiStateManagerInstance == null) {
            return;
        }
        
        try {
            // The lookup uses primitive int parameter types to match the target signature; invoke
            // unboxes the x and y arguments.
            uiStateManagerInstance.getClass().getMethod("updateHUDPlacement", String.class, int.class, int.class)
                .invoke(uiStateManagerInstance, featureName, x, y);
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to update HUD placement: " + e.getMessage());
        }
    }
    
    /**
     * Set complete HUD placement including width and height
     */
    public static void setHUDPlacement(String featureName, int x, int y, int width, int height) {
        if (!initialized || uiStateManagerInstance == null) {
            return;
        }
        
        try {
            // Create HUDPlacement object using reflection
            Class<?> hudPlacementClass = Class.forName("me.zalrivo.utils.data.persistence.UIStateManager$HUDPlacement");
            // Builds the nested HUDPlacement with its five-argument constructor, then finds
            // setHUDPlacement by that exact class as its parameter type.
            Object hudPlacement = hudPlacementClass.getConstructor(String.class, int.class, int.class, int.class, int.class)
                .newInstance(featureName, x, y, width, height);
            
            // Call setHUDPlacement on UIStateManager
            uiStateManagerInstance.getClass().getMethod("setHUDPlacement", String.class, hudPlacementClass)
                .invoke(uiStateManagerInstance, featureName, hudPlacement);
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to set HUD placement: " + e.getClass().getSimpleName() + " - " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Force save all UI state
     */
    public static void forceSaveAllUIState() {
        if (!initialized || uiStateManagerInstance == null) {
            return;
        }
        
        try {
            uiStateManagerInstance.getClass().getMethod("forceSaveAllUIState").invoke(uiStateManagerInstance);
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to force save UI state: " + e.getMessage());
        }
    }
    
    /**
     * Check if bridge is initialized
     */
    public static boolean isInitialized() {
        // Both fields are checked because initialized can be true while getInstance returned null.
        return initialized && uiStateManagerInstance != null;
    }
    
    /**
     * Reset the bridge
     */
    public static void reset() {
        // Same effect as shutdown: the forwarding methods become no-ops until initialize looks the
        // instance up again.
        uiStateManagerInstance = null;
        initialized = false;
    }
    
    /**
     * Shutdown the bridge and clean up resources
     */
    public static void shutdown() {
        uiStateManagerInstance = null;
        initialized = false;
    }
}
