package me.rallevio.api.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * HUD Movement Manager
 * Allows users to drag and reposition HUD elements
 */
@Environment(EnvType.CLIENT)
public class HUDMovementManager {
    
    /**
     * Rebuilt from the bridge on every entry to movement mode; holds one box per feature name that
     * is not a config section, plus any critical feature that was missing.
     */
    private final List<HUDMovementBox> hudBoxes = new ArrayList<>();
    /**
     * Non-null only between a left press on a box body and the matching release, or until movement
     * mode is exited.
     */
    private HUDMovementBox draggedBox = null;
    /**
     * Offset of the cursor from the box's top-left corner at press time, kept so the box does not
     * jump to the cursor while dragging.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    private boolean isActive = false;
    private boolean hudBoxesInitialized = false;
    
    /**
     * HUD Movement Box representation
     */
    @Environment(EnvType.CLIENT)
    public static class HUDMovementBox {
        private final String featureName;
        private final String displayName;
        private int x, y, width, height;
        private boolean visible;
        private boolean isDragging = false;
        /**
         * Target of the red X reset; for critical features added without stored data it equals the
         * starting position.
         */
        private final int defaultX, defaultY; // Store default positions for reset
        
        public HUDMovementBox(String featureName, String displayName, int x, int y, int width, int height, boolean visible, int defaultX, int defaultY) {
            this.featureName = featureName;
            this.displayName = displayName;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.visible = visible;
            this.defaultX = defaultX; // Use provided default position
            this.defaultY = defaultY;
        }
        
        /**
         * Reset this HUD box to its default position
         */
        public void resetToDefault() {
            this.x = defaultX;
            this.y = defaultY;
        }
        
        // Getters and setters
        public String getFeatureName() { return featureName; }
        public String getDisplayName() { return displayName; }
        public int getX() { return x; }
        public void setX(int x) { this.x = x; }
        public int getY() { return y; }
        public void setY(int y) { this.y = y; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        public boolean isDragging() { return isDragging; }
        public void setDragging(boolean dragging) { this.isDragging = dragging; }
        
        /**
         * Inclusive on all four edges, so a box of width 100 at x 10 accepts mouseX from 10
         * through 110.
         */
        public boolean contains(int mouseX, int mouseY) {
            return mouseX >= x && mouseX <= x + width && 
                   mouseY >= y && mouseY <= y + height;
        }
    }
    
    /**
     * Enter HUD movement mode
     */
    public void enterMovementMode() {
        isActive = true;
        // Both branches rebuild the list, so stored placements changed while the mode was off are
        // picked up; the flag only records that a build has happened.
        if (!hudBoxesInitialized) {
            initializeHUDBoxes();
            hudBoxesInitialized = true;
        } else {
            // Re-initialize to update with latest placement data
            initializeHUDBoxes();
        }
    }
    
    /**
     * Exit HUD movement mode
     */
    public void exitMovementMode() {
        isActive = false;
        // Clearing the reference without calling setDragging(false) leaves that box's isDragging
        // set until the next rebuild replaces it.
        draggedBox = null;
    }
    
    /**
     * Reset HUD boxes cache
     */
    public void resetHUDBoxesCache() {
        // The next enterMovementMode rebuilds the list anyway, since it always calls
        // initializeHUDBoxes.
        hudBoxes.clear();
        hudBoxesInitialized = false;
    }
    
    // Event listeners for real-time HUD movement updates
    private final Map<String, Consumer<HUDMovementBox>> updateListeners = new ConcurrentHashMap<>();
    /**
     * A plain list, unlike the concurrent map above, so it should be changed and iterated on the
     * same thread.
     */
    private final List<Runnable> globalUpdateListeners = new ArrayList<>();
    
    /**
     * Register an update listener for a specific HUD element
     */
    public void addUpdateListener(String featureName, Consumer<HUDMovementBox> listener) {
        // One listener per feature; registering again under the same name replaces the earlier
        // one.
        updateListeners.put(featureName, listener);
    }
    
    /**
     * Register a global update listener for any HUD movement
     */
    public void addGlobalUpdateListener(Runnable listener) {
        globalUpdateListeners.add(listener);
    }
    
    /**
     * Remove an update listener
     */
    public void removeUpdateListener(String featureName) {
        updateListeners.remove(featureName);
    }
    
    /**
     * Trigger update events for real-time HUD movement
     */
    private void triggerUpdateEvent(HUDMovementBox box) {
        // Trigger specific listener for this HUD element
        Consumer<HUDMovementBox> listener = updateListeners.get(box.getFeatureName());
        if (listener != null) {
            // The per-feature listener runs before the global ones, and every global listener runs
            // on each drag step, so they should stay cheap.
            listener.accept(box);
        }
        
        // Trigger global listeners
        globalUpdateListeners.forEach(r -> r.run());
    }
    
    /**
     * Initialize HUD boxes from UIStateManager data
     */
    private void initializeHUDBoxes() {
        // Cleared before the try, so a failure partway through leaves only the boxes added before
        // the failure, and ensureCriticalHUDFeatures is skipped.
        hudBoxes.clear();
        
        try {
            // Ensure UIStateManagerBridge is initialized
            if (!UIStateManagerBridge.isInitialized()) {
                UIStateManagerBridge.initialize();
            }
            
            // Get HUD placement data from UIStateManagerBridge wrapper
            Map<String, Object> hudPlacements = UIStateManagerBridge.getAllHUDPlacements();
            
            // Convert UIStateManager data to Rallevio's own representation
            for (Map.Entry<String, Object> entry : hudPlacements.entrySet()) {
                String featureName = entry.getKey();
                Object placement = entry.getValue();
                
                // Skip config screen sections - only include actual HUD elements
                if (isConfigScreenSection(featureName)) {
                    // Entries from the bridge also include UI panel and section state, which must
                    // not show as draggable boxes.
                    continue;
                }
                
                // Extract values from the UIStateManager$HUDPlacement object through its getters via reflection
                int x = (Integer) placement.getClass().getMethod("getX").invoke(placement);
                int y = (Integer) placement.getClass().getMethod("getY").invoke(placement);
                int width = (Integer) placement.getClass().getMethod("getWidth").invoke(placement);
                int height = (Integer) placement.getClass().getMethod("getHeight").invoke(placement);
                boolean visible = (Boolean) placement.getClass().getMethod("isVisible").invoke(placement);
                
                // If width/height are invalid (0, negative, or the 100x50 placeholder), use the cached dimensions
                if (width <= 0 || height <= 0 || (width == 100 && height == 50)) {
                    int[] accurateDimensions = getHUDDimensions(featureName);
                    // getHUDDimensions never returns null, so the box always takes the cached size
                    // or the 100x20 fallback here.
                    if (accurateDimensions != null) {
                        width = accurateDimensions[0];
                        height = accurateDimensions[1];
                    }
                }
                
                // Create Rallevio's own HUD movement box with proper defaults
                String displayName = convertFeatureNameToDisplayName(featureName);
                int defaultX, defaultY;
                // These values match DEFAULT_POSITIONS; a change to one table should be made in
                // the other too, or the reset target depends on whether the box came from storage.
                switch (featureName) {
                    case "performanceHUD" -> { defaultX = 0; defaultY = 2; }
                    case "dungeonTimer" -> { defaultX = 120; defaultY = 14; }
                    case "lifetimeStats" -> { defaultX = 1180; defaultY = 0; }
                    case "pityCounters" -> { defaultX = 0; defaultY = 100; }
                    case "bossTracker" -> { defaultX = 1180; defaultY = 110; }
                    case "armorHUD" -> { defaultX = 1173; defaultY = 655; }
                    case "ngiftHUD" -> { defaultX = 510; defaultY = 200; }
                    case "abilityCooldownHUD" -> { defaultX = 560; defaultY = 180; }
                    case "healthIndicatorHUD" -> { defaultX = 554; defaultY = 220; }
                    case "sessionManager" -> { defaultX = 0; defaultY = 13; }
                    default -> { defaultX = 10; defaultY = 10; }
                }
                
                HUDMovementBox box = new HUDMovementBox(
                    featureName,
                    displayName,
                    x,
                    y,
                    width,
                    height,
                    visible,
                    defaultX,
                    defaultY
                );
                
                hudBoxes.add(box);
            }
            
            // Runs after the stored entries are loaded, so it only adds features that have no
            // stored placement.
            ensureCriticalHUDFeatures();
            
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to initialize HUD boxes: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Check if a feature name represents a config screen section (should be excluded)
     */
    private boolean isConfigScreenSection(String featureName) {
        // Substring tests also drop any HUD feature whose name contains "config" or "panel".
        return featureName.equals("combat") || 
               featureName.equals("visual") || 
               featureName.equals("tracking") || 
               featureName.equals("dungeon") ||
               featureName.startsWith("section_") ||
               featureName.contains("config") ||
               featureName.contains("panel");
    }
    
    /**
     * Get HUD dimensions from Rallevio's cached dimensions and special cases
     */
    private int[] getHUDDimensions(String featureName) {
        // Special case for sessionManager
        if ("sessionManager".equals(featureName)) {
            // Same size as the sessionManager entry in DIMENSION_CACHE.
            return new int[]{120, 80};
        }
        
        // Use Rallevio's own cached dimensions
        return DIMENSION_CACHE.getOrDefault(featureName, new int[]{100, 20});
    }
    
    // Rallevio's own cached dimensions for each HUD feature
    private static final Map<String, int[]> DIMENSION_CACHE = Map.ofEntries(
        Map.entry("performanceHUD", new int[]{120, 40}),
        Map.entry("dungeonTimer", new int[]{120, 50}),
        Map.entry("lifetimeStats", new int[]{100, 40}),
        Map.entry("pityCounters", new int[]{100, 40}),
        Map.entry("bossTracker", new int[]{100, 60}),
        Map.entry("armorHUD", new int[]{100, 20}),
        Map.entry("ngiftHUD", new int[]{150, 20}),
        Map.entry("abilityCooldownHUD", new int[]{150, 20}),
        Map.entry("healthIndicatorHUD", new int[]{150, 20}),
        Map.entry("sessionManager", new int[]{120, 80})
    );
    
    /**
     * Ensure critical HUD features are always available in the movement manager
     */
    private void ensureCriticalHUDFeatures() {
        // Always ensure these HUD features exist, at their default coordinates
        for (Map.Entry<String, int[]> entry : DEFAULT_POSITIONS.entrySet()) {
            String featureName = entry.getKey();
            int[] pos = entry.getValue();
            
            // Check if this feature already exists
            boolean exists = hudBoxes.stream().anyMatch(box -> featureName.equals(box.getFeatureName()));
            
            if (!exists) {
                // Missing features start visible at their default position with cached dimensions,
                // so every key in DEFAULT_POSITIONS always has a box after a full build.
                int[] dims = DIMENSION_CACHE.getOrDefault(featureName, new int[]{100, 20});
                String displayName = DISPLAY_NAME_CACHE.getOrDefault(featureName, featureName);
                
                HUDMovementBox box = new HUDMovementBox(
                    featureName, displayName, 
                    pos[0], pos[1], 
                    dims[0], dims[1], 
                    true,  // Always visible when added
                    pos[0], pos[1]  // Default position same as current
                );
                
                hudBoxes.add(box);
            }
        }
        
        // Special handling for lifetimeStats and pityCounters - ensure they exist in UIStateIntegration
        // If they don't exist, create them with default positions
        try {
            // Failure here is only logged and does not undo the boxes added above.
            Class<?> uiStateIntegrationClass = Class.forName("me.zalrivo.utils.data.persistence.UIStateIntegration");
            Object lifetimePlacement = uiStateIntegrationClass.getMethod("getHUDPlacement", String.class).invoke(null, "lifetimeStats");
            Object pityPlacement = uiStateIntegrationClass.getMethod("getHUDPlacement", String.class).invoke(null, "pityCounters");
            
            if (lifetimePlacement == null) {
                // The setter is looked up with an Object parameter; if that exact signature is
                // absent this throws and is caught below.
                uiStateIntegrationClass.getMethod("setHUDPlacement", String.class, Object.class)
                    .invoke(null, "lifetimeStats", createHUDPlacement("lifetimeStats", 10, 10, 100, 60));
            }
            
            if (pityPlacement == null) {
                uiStateIntegrationClass.getMethod("setHUDPlacement", String.class, Object.class)
                    .invoke(null, "pityCounters", createHUDPlacement("pityCounters", 300, 10, 100, 60));
            }
        } catch (Exception e) {
            System.err.println("[HUDMovementManager] Failed to check/create UIStateManager placements: " + e.getMessage());
        }
    }
    
    /**
     * Helper method to create a HUDPlacement object using reflection
     */
    private Object createHUDPlacement(String name, int x, int y, int width, int height) {
        try {
            Class<?> hudPlacementClass = Class.forName("me.zalrivo.utils.data.persistence.UIStateManager$HUDPlacement");
            return hudPlacementClass.getConstructor(String.class, int.class, int.class, int.class, int.class)
                .newInstance(name, x, y, width, height);
        } catch (Exception e) {
            System.err.println("[HUDMovementManager] Failed to create HUD placement: " + e.getMessage());
            // A null return is passed on to setHUDPlacement as the placement value.
            return null;
        }
    }
    
    /**
     * Default coordinates for each HUD feature
     */
    private static final Map<String, int[]> DEFAULT_POSITIONS = Map.ofEntries(
        Map.entry("performanceHUD", new int[]{0, 2}),
        Map.entry("dungeonTimer", new int[]{120, 14}),
        Map.entry("lifetimeStats", new int[]{1180, 0}),
        Map.entry("pityCounters", new int[]{0, 100}),
        Map.entry("bossTracker", new int[]{1180, 110}),
        Map.entry("armorHUD", new int[]{1173, 655}),
        Map.entry("ngiftHUD", new int[]{510, 200}),
        Map.entry("abilityCooldownHUD", new int[]{560, 180}),
        Map.entry("healthIndicatorHUD", new int[]{554, 220}),
        Map.entry("sessionManager", new int[]{0, 13})
    );
    
    /**
     * Default display names for HUD features
     */
    private static final Map<String, String> DISPLAY_NAME_CACHE = Map.ofEntries(
        Map.entry("performanceHUD", "Performance HUD"),
        Map.entry("dungeonTimer", "Dungeon Timer"),
        Map.entry("lifetimeStats", "Lifetime Stats"),
        Map.entry("pityCounters", "Pity Counters"),
        Map.entry("bossTracker", "Boss Tracker"),
        Map.entry("armorHUD", "Armor HUD"),
        Map.entry("ngiftHUD", "Nature's Gift"),
        Map.entry("abilityCooldownHUD", "Ability Cooldown"),
        Map.entry("healthIndicatorHUD", "Health Indicator"),
        Map.entry("sessionManager", "Session Manager")
    );
    
    /**
     * Convert feature name to display name using Rallevio's own cache
     */
    private String convertFeatureNameToDisplayName(String featureName) {
        // Unlisted names are split at lower-to-upper case boundaries and capitalised, so
        // "myCoolHUD" becomes "My Cool HUD"; an empty name throws at substring.
        return DISPLAY_NAME_CACHE.getOrDefault(featureName, 
            featureName.replaceAll("([a-z])([A-Z])", "$1 $2")
                      .substring(0, 1).toUpperCase() + 
            featureName.replaceAll("([a-z])([A-Z])", "$1 $2").substring(1));
    }
    
    /**
     * Render all HUD movement boxes
     */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!isActive) return;
        
        for (HUDMovementBox box : hudBoxes) {
            renderHUDBox(context, box, mouseX, mouseY);
        }
    }
    
    /**
     * Render individual HUD movement box
     */
    private void renderHUDBox(class_332 context, HUDMovementBox box, int mouseX, int mouseY) {
        // Get current placement from UIStateManager
        try {
            // Dimensions are pulled from stored state on every frame, so a HUD that resizes itself
            // is shown at its current size.
            Object placement = UIStateManagerBridge.getHUDPlacement(box.getFeatureName());
            if (placement != null) {
                // Update box dimensions from UIStateManager
                int currentWidth = (Integer) placement.getClass().getMethod("getWidth").invoke(placement);
                int currentHeight = (Integer) placement.getClass().getMethod("getHeight").invoke(placement);
                
                // Only update if dimensions are valid (above zero, as in initializeHUDBoxes) and
                // not default placeholder values
                if (currentWidth > 0 && currentHeight > 0 && !(currentWidth == 100 && currentHeight == 50)) {
                    box.setWidth(currentWidth);
                    box.setHeight(currentHeight);
                }
            }
        } catch (Exception e) {
            // Keep the box's current dimensions
        }
        
        int x = box.getX();
        int y = box.getY();
        int width = box.getWidth();
        int height = box.getHeight();
        
        // Border color highlights the box being dragged
        int borderColor = box.isDragging() ? 0xFF61318E : 0xFF4C2882;
        
        // Draw the box border (outline)
        context.method_73198(x, y, width, height, borderColor);
        
        // Draw 'X' at top right corner for reset
        class_327 textRenderer = class_310.method_1551().field_1772;
        if (textRenderer != null) {
            String xText = "X";
            int textWidth = textRenderer.method_1727(xText);
            // Drawn 3 pixels in from the top-right corner; the click area in handleMouseClick is
            // sized separately.
            context.method_51433(textRenderer, xText, x + width - textWidth - 3, y + 3, 0xFFFF0000, false);
        }
        
        // Show coordinates when dragging
        if (box.isDragging()) {
            class_327 tr = class_310.method_1551().field_1772;
            if (tr != null) {
                String coords = String.format("(%d, %d)", x, y);
                int coordWidth = tr.method_1727(coords);
                // Centres the label under the box, for example width 120 at x 10 with a 30-pixel
                // label gives coordX 55.
                int coordX = x + width/2 - coordWidth/2;
                int coordY = y + height + 2;
                context.method_25303(tr, coords, coordX, coordY, 0xFFFFFFFF);
            }
        }
    }
    
    /**
     * Handle mouse click for dragging
     */
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (!isActive) return false;
        
        if (button == 0) { // Left click
            // Boxes are checked in list order and the first hit consumes the click, so where boxes
            // overlap the earlier one wins.
            for (HUDMovementBox box : hudBoxes) {
                // Check if clicking the 'x' button to reset position (top right corner)
                class_327 tr = class_310.method_1551().field_1772;
                // Measures a lowercase "x" while the rendered glyph is "X"; a width of 5 is used
                // before the text renderer exists.
                int textWidth = tr != null ? tr.method_1727("x") : 5;
                
                // Check if click is within the X button area
                if (mouseX >= box.getX() + box.getWidth() - textWidth - 5 && 
                    mouseX <= box.getX() + box.getWidth() && 
                    mouseY >= box.getY() && 
                    mouseY <= box.getY() + 12) {
                    
                    // Reset to default position
                    box.resetToDefault();
                    // Pushes the reset position to stored state and tracking display before
                    // listeners run, so listeners see the new position.
                    updateHUDPlacementInRealTime(box.getFeatureName(), box.getX(), box.getY());
                    
                    // Trigger real-time update event for immediate HUD update
                    triggerUpdateEvent(box);
                    return true;
                }
                
                // Check if click is within the box body for dragging - ONLY if X button area wasn't clicked
                if (box.contains((int)mouseX, (int)mouseY)) {
                    draggedBox = box;
                    box.setDragging(true);
                    dragOffsetX = (int)mouseX - box.getX();
                    dragOffsetY = (int)mouseY - box.getY();
                    return true; // This click is consumed for dragging
                }
            }
        }
        return false;
    }
    
    /**
     * Handle mouse release
     */
    public boolean handleMouseRelease(double mouseX, double mouseY, int button) {
        if (!isActive) return false;
        
        if (button == 0 && draggedBox != null) { // Left click release
            draggedBox.setDragging(false);
            draggedBox = null;
            return true;
        }
        return false;
    }
    
    /**
     * Handle mouse drag
     */
    public boolean handleMouseDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!isActive) return false;
        
        if (button == 0 && draggedBox != null) { // Left click drag
            // Keeps the cursor at the same spot inside the box as at press time.
            int newX = (int)mouseX - dragOffsetX;
            int newY = (int)mouseY - dragOffsetY;
            
            // Get actual screen dimensions dynamically
            class_310 client = class_310.method_1551();
            // Scaled window size, in the same units as HUD coordinates.
            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();
            
            // X bounds depend on draggedBox, which is non-null on this path.
            newX = applyBoundsChecking(newX, newY, screenWidth, screenHeight);
            
            // Clamp Y to screen bounds
            newY = Math.max(0, Math.min(newY, screenHeight - draggedBox.getHeight()));
            
            // Update position
            draggedBox.setX(newX);
            draggedBox.setY(newY);
            
            // Update in real-time
            updateHUDPlacementInRealTime(draggedBox.getFeatureName(), newX, newY);
            
            // Trigger real-time update event for immediate HUD update
            triggerUpdateEvent(draggedBox);
            
            return true;
        }
        return false;
    }
    
    /**
     * Apply horizontal bounds checking for specific HUD features
     */
    private int applyBoundsChecking(int newX, int newY, int screenWidth, int screenHeight) {
        // Special bounds checking for Boss Tracker
        if ("bossTracker".equals(draggedBox.getFeatureName())) {
            int minMargin = 5; // Minimum 5 pixels from the right edge
            int maxX = screenWidth - minMargin;
            
            // Ensure Boss Tracker doesn't go off the right side
            if (newX + draggedBox.getWidth() > maxX) {
                // Can go negative when the box is wider than the screen minus the margin, since no
                // 0 clamp follows on this path.
                return maxX - draggedBox.getWidth();
            }
            
            // Otherwise ensure Boss Tracker doesn't go off the left side
            return Math.max(0, newX);
        }
        
        // For other HUD features, use standard bounds checking
        return Math.max(0, Math.min(newX, screenWidth - draggedBox.getWidth()));
    }
    
    /**
     * Update HUD placement in real-time
     */
    private void updateHUDPlacementInRealTime(String featureName, int x, int y) {
        // Every failure below is only logged, so a drag step always finishes even when persistence
        // or the tracking display update fails.
        try {
            // Update UIStateManager through the bridge
            UIStateManagerBridge.updateHUDPlacement(featureName, x, y);
            
            // If updating lifetime or pity counters, also update TrackingDisplayFeature for immediate UI update
            if ("lifetimeStats".equals(featureName) || "pityCounters".equals(featureName)) {
                // Get TrackingDisplayFeature through reflection to avoid dependency issues
                Class<?> zalrivoClass = Class.forName("me.zalrivo.Zalrivo");
                // The tracking display keeps its own copy of these two positions, which is why it
                // is told directly as well as through stored state.
                Object zalrivoInstance = zalrivoClass.getMethod("getInstance").invoke(null);
                Object trackingFeature = zalrivoClass.getMethod("getTrackingDisplayFeature").invoke(zalrivoInstance);
                if (trackingFeature != null) {
                    if ("lifetimeStats".equals(featureName)) {
                        trackingFeature.getClass().getMethod("updateLifetimeStatsPlacement", int.class, int.class)
                            .invoke(trackingFeature, x, y);
                    } else if ("pityCounters".equals(featureName)) {
                        trackingFeature.getClass().getMethod("updatePityCounterPlacement", int.class, int.class)
                            .invoke(trackingFeature, x, y);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[Rallevio] Failed to update HUD placement in real-time: " + e.getMessage());
        }
    }
    
    /**
     * Save all positions
     */
    public void savePositions() {
        // Only saves while movement mode is active; call it before exitMovementMode.
        if (!isActive) return;
        
        try {
            // Push current positions, then force save all UI state
            for (HUDMovementBox box : hudBoxes) {
                // Only x and y are pushed; width, height and visibility are not written back from
                // the boxes.
                UIStateManagerBridge.updateHUDPlacement(box.getFeatureName(), box.getX(), box.getY());
            }
            UIStateManagerBridge.forceSaveAllUIState();
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Shutdown the HUD movement manager and clean up resources
     */
    public void shutdown() {
        // Clear event listeners to prevent memory leaks
        updateListeners.clear();
        // Registered listeners are dropped, so callers must register again after shutdown.
        globalUpdateListeners.clear();
        
        // Clear HUD boxes to release references
        hudBoxes.clear();
        
        // Reset state
        hudBoxesInitialized = false;
        isActive = false;
        draggedBox = null;
        dragOffsetX = 0;
        dragOffsetY = 0;
    }
}
