package me.zalrivo.features.impl.combat;

import java.util.Optional;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.TabListUtils;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Assassin Stacks Feature - Tracks assassin stacks and displays them in HUD
 * 
 * Logic:
 * - Each stack corresponds to +1 Speed and +0.5 Evasion
 * - Loses stacks if speed and evasion go down by the same amount of stacks
 * - Mad Scientist perk makes it show infinity symbol
 * - Server join resets stacks to 0
 */
@Environment(EnvType.CLIENT)
public class AssassinStacksFeature extends BaseFeature {
    
    // Stack tracking variables
    private int currentStacks = 0;
    /**
     * Zero in both fields means "no baseline yet". If the tablist really reports 0 speed and 0
     * evasion, every update only re-takes the baseline.
     */
    private double lastSpeed = 0.0;
    private double lastEvasion = 0.0;
    
    // HUD rendering properties
    private int nameColor = 0xFF4C2882;
    private int valueColor = 0xFFFFFFFF;
    private boolean madScientist = false;
    
    // Event handlers
    private final ClientTickEvents.EndTick tickHandler = this::onClientTick;
    /**
     * Joining a server clears both the stack count and the baseline, so values from the previous
     * server cannot count as a change.
     */
    private final ClientPlayConnectionEvents.Join joinHandler = (handler, sender, client) -> onServerJoin();
    
    public AssassinStacksFeature() {
        super("Assassin Stacks", "Combat");
    }
    
    @Override
    public void init() {
        super.init();
        
        // Register event handlers
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
        ClientPlayConnectionEvents.JOIN.register(joinHandler);
        
        // Initialize HUD placement
        initializeHUDPlacement();
    }
    
    /**
     * Initialize HUD placement for assassin stacks
     */
    private void initializeHUDPlacement() {
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("assassinStacks");
        if (placement == null) {
            // Create default placement
            UIStateIntegration.setHUDPlacement("assassinStacks", new UIStateManager.HUDPlacement("assassinStacks", 10, 10, 100, 20));
            UIStateIntegration.setHUDVisibility("assassinStacks", true);
        } else if (placement.getX() == 10 && placement.getY() == 10) {
            // Ensure visibility is true for default position placements
            UIStateIntegration.updateHUDPlacement("assassinStacks", 10, 10);
            UIStateIntegration.setHUDVisibility("assassinStacks", true);
        }
    }
    
    private void onClientTick(class_310 client) {
        if (!shouldBeActive() || !enabled) {
            return;
        }
        
        // Always update stacks if enabled
        updateStacksFromTablist();
    }
    
    /**
     * Handle server join - resets stacks
     */
    private void onServerJoin() {
        currentStacks = 0;
        lastSpeed = 0.0;
        lastEvasion = 0.0;
        logFeatureAction("server_join", "Joined server - stacks reset to 0");
    }
    
    /**
     * Update stacks based on current tablist speed and evasion values
     */
    private void updateStacksFromTablist() {
        // Any exception is logged and the baseline is left as it was, so the next successful read
        // compares against the older values.
        try {
            Optional<Double> speedOpt = getSpeedFromTablist();
            Optional<Double> evasionOpt = getEvasionFromTablist();
            
            // If either stat is missing or unparsable, nothing changes, including the baseline.
            if (speedOpt.isEmpty() || evasionOpt.isEmpty()) {
                return; // No data available
            }
            
            double currentSpeed = speedOpt.get();
            double currentEvasion = evasionOpt.get();
            
            // Initialize on first run (both last values still unset)
            if (lastSpeed == 0.0 && lastEvasion == 0.0) {
                lastSpeed = currentSpeed;
                lastEvasion = currentEvasion;
                return;
            }
            
            // Calculate changes
            double speedChange = currentSpeed - lastSpeed;
            double evasionChange = currentEvasion - lastEvasion;
            
            // Only gain stacks if both speed and evasion went up
            if (speedChange > 0 && evasionChange > 0) {
                // Calculate stacks gained based on proportional relationship
                int stacksGained = calculateStacksGained(speedChange, evasionChange);
                if (stacksGained > 0) {
                    currentStacks += stacksGained;
                    logFeatureAction("stacks_gained", 
                        String.format("Gained %d stacks (Speed: +%.1f, Evasion: +%.1f)", 
                        stacksGained, speedChange, evasionChange));
                }
            }
            else if (speedChange < 0 && evasionChange < 0) {
                // Both went down - lose stacks
                int stacksLost = calculateStacksLost(speedChange, evasionChange);
                if (stacksLost > 0) {
                    // Clamped at 0. There is no upper clamp, so the count can go past the
                    // displayed 16.
                    currentStacks = Math.max(0, currentStacks - stacksLost);
                    logFeatureAction("stacks_lost", 
                        String.format("Lost %d stacks (Speed: %.1f, Evasion: %.1f)", 
                        stacksLost, speedChange, evasionChange));
                }
            }
            
            // Update last values
            lastSpeed = currentSpeed;
            lastEvasion = currentEvasion;
            
        } catch (Exception e) {
            logFeatureAction("update_error", "Failed to update stacks: " + e.getMessage());
        }
    }
    
    /**
     * Calculate stacks gained based on speed and evasion changes
     * One stack is 1 speed and 0.5 evasion
     */
    private int calculateStacksGained(double speedChange, double evasionChange) {
        // Convert to actual stack changes
        int stacksFromSpeed = (int) speedChange;
        int stacksFromEvasion = (int) (evasionChange / 0.5);
        
        // Only count the change if both give the same number of stacks
        if (stacksFromSpeed == stacksFromEvasion && stacksFromSpeed > 0) {
            return stacksFromSpeed;
        }
        
        return 0;
    }
    
    /**
     * Calculate stacks lost based on speed and evasion changes
     * Stacks are lost if speed and evasion go down by the same amount of stacks
     */
    private int calculateStacksLost(double speedChange, double evasionChange) {
        // Convert to actual stack changes (use absolute values)
        int stacksFromSpeed = Math.abs((int) speedChange);
        int stacksFromEvasion = Math.abs((int) (evasionChange / 0.5));
        
        // Only count the change if both give the same number of stacks
        if (stacksFromSpeed == stacksFromEvasion && stacksFromSpeed > 0) {
            return stacksFromSpeed;
        }
        
        return 0;
    }
    
    /**
     * Get speed value from tablist
     */
    private Optional<Double> getSpeedFromTablist() {
        Optional<String> speedData = TabListUtils.getSpeed();
        if (speedData.isEmpty()) {
            return Optional.empty();
        }
        
        try {
            return Optional.of(Double.parseDouble(speedData.get()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
    
    /**
     * Get evasion value from tablist
     */
    private Optional<Double> getEvasionFromTablist() {
        Optional<String> evasionData = TabListUtils.getEvasion();
        if (evasionData.isEmpty()) {
            return Optional.empty();
        }
        
        try {
            return Optional.of(Double.parseDouble(evasionData.get()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
    
    /**
     * Create formatted stack text for display
     * Format: "Stacks: 16/16", or with an infinity symbol as maximum for mad scientist
     */
    private class_2561 createStackText() {
        // The "/16" shown here matches the non-mad-scientist maximum in getMaxStacks.
        return class_2561.method_43470("Stacks: ").method_27694(style -> style.method_36139(nameColor))
                .method_10852(class_2561.method_43470(String.valueOf(currentStacks))
                        .method_27694(style -> style.method_36139(valueColor)))
                .method_10852(class_2561.method_43470("/" + (madScientist ? "\u221e" : "16"))
                        .method_27694(style -> style.method_36139(valueColor)));
    }
    
    @Override
    public void tick() {
        // Does the same work as the tick handler. If both run on unchanged tablist values, the
        // second run sees zero change and counts nothing.
        if (shouldBeActive() && enabled) {
            // Update stacks from tablist
            updateStacksFromTablist();
        }
    }
    
    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() != null) {
            try {
                boolean shouldBeEnabled = Zalrivo.getConfig().isAssassinStacksEnabled();
                setToggle(shouldBeEnabled);
                
                // Update colors and settings from config
                // HUD positioning is handled by UIStateManager, not the main config
                this.nameColor = Zalrivo.getConfig().getAssassinStacksNameColor();
                this.valueColor = Zalrivo.getConfig().getAssassinStacksValueColor();
                this.madScientist = Zalrivo.getConfig().isAssassinStacksMadScientist();
                
                logFeatureAction("config_updated", String.format(
                    "enabled=%s, madScientist=%s, nameColor=%s, valueColor=%s",
                    shouldBeEnabled, madScientist, Integer.toHexString(nameColor), Integer.toHexString(valueColor)));
            } catch (Exception e) {
                handleError("config update", e);
            }
        }
    }
    
    @Override
    public void enable() {
        super.enable();
        // Enabling or disabling clears the baseline, so a stat change made while the feature was
        // off is not read as a stack change.
        resetState();
        logFeatureAction("enabled", "Assassin Stacks feature enabled");
    }
    
    @Override
    public void disable() {
        super.disable();
        resetState();
        logFeatureAction("disabled", "Assassin Stacks feature disabled");
    }
    
    /**
     * Reset all stack tracking state
     */
    private void resetState() {
        currentStacks = 0;
        lastSpeed = 0.0;
        lastEvasion = 0.0;
    }
    
    /**
     * Get current stacks (for external access)
     */
    public int getCurrentStacks() {
        return currentStacks;
    }
    
    /**
     * Get current max stacks based on mad scientist setting
     */
    public int getMaxStacks() {
        // Integer.MAX_VALUE stands for "unlimited" with the Mad Scientist setting.
        return madScientist ? Integer.MAX_VALUE : 16;
    }
    
    /**
     * Manually reset stacks (for external calls)
     */
    public void resetStacks() {
        currentStacks = 0;
        lastSpeed = 0.0;
        lastEvasion = 0.0;
    }
    
    /**
     * Integrated HUD rendering for assassin stacks
     */
    public static void render(class_332 context, class_9779 tickCounter) {
        AssassinStacksFeature instance = Zalrivo.getInstance().getAssassinStacksFeature();
        // Static entry for HUD rendering. It draws nothing when no instance exists.
        if (instance == null || !instance.shouldBeActive()) {
            return;
        }
        
        instance.renderInstance(context, tickCounter);
    }
    
    /**
     * Instance method for HUD rendering
     */
    public void renderInstance(class_332 context, class_9779 tickCounter) {
        // Check if we should be active
        if (!shouldBeActive()) {
            return;
        }
        
        // Check if feature is enabled - only render if enabled in config
        if (!enabled) {
            return;
        }
        
        // Check if HUD is enabled and positioned
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("assassinStacks");
        // No saved placement, or a hidden one, means nothing is drawn.
        if (placement == null || !placement.isVisible()) {
            return;
        }
        
        // Create and render the stack text
        class_2561 stackText = createStackText();
        // Drawn at the saved placement's top-left. Each text part carries its own style color.
        context.method_27535(class_310.method_1551().field_1772, stackText, placement.getX(), placement.getY(), 0xFFFFFFFF);
    }
}
