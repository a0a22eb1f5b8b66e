package me.zalrivo.features.impl.combat;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.TabListUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Auto Clicker Feature - Automatically swings your hand
 * 
 * Logic:
 * - Automatically swings hand while the attack key is held
 * - Has option to only swing when not on cooldown
 */
@Environment(EnvType.CLIENT)
public class AutoClickerFeature extends BaseFeature {
    
    // Configuration
    private boolean onlyIfNoCooldown = true;
    
    // Event handlers
    private final ClientTickEvents.EndTick tickHandler = this::onClientTick;
    
    public AutoClickerFeature() {
        super("Auto Clicker", "combat");
    }
    
    @Override
    public void init() {
        super.init();
        
        // Register event handlers
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }
    
    /**
     * Main tick logic
     */
    @SuppressWarnings("resource")
    private void onClientTick(class_310 client) {
        class_746 player = client.field_1724;
        // With no player there is nothing to swing, so the tick does nothing.
        if (player == null) return;
        
        // Check if attack key is pressed and conditions are met
        if (TabListUtils.mc.field_1690.field_1886.method_1434() && shouldBeActive()) {
            boolean canSwing = true;
            
            // Check cooldown if onlyIfNoCooldown is enabled
            if (onlyIfNoCooldown) {
                // With onlyIfNoCooldown set, the tick skips the swing whenever this cooldown check
                // reports active. Otherwise the hand swings every tick the key is held.
                canSwing = !player.method_7357().method_7904(player.method_6047());
            }
            
            // If conditions are met, swing the hand
            if (canSwing) {
                player.method_6104(class_1268.field_5808);
                // Logged on every swing, so up to once per tick while the key is held.
                logFeatureAction("triggered", "player swung hand");
            }
        }
    }
    
    /**
     * Set only if no cooldown setting
     */
    public void setOnlyIfNoCooldown(boolean onlyIfNoCooldown) {
        this.onlyIfNoCooldown = onlyIfNoCooldown;
        logFeatureAction("config_changed", "onlyIfNoCooldown set to: " + onlyIfNoCooldown);
    }
    
    /**
     * Get only if no cooldown setting
     */
    public boolean isOnlyIfNoCooldown() {
        return onlyIfNoCooldown;
    }
    
    /**
     * All work happens in the registered end-tick handler, so this is empty.
     */
    @Override
    public void tick() {
        // This feature uses event-based logic, no periodic tick needed
    }
    
    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() != null) {
            try {
                boolean newEnabled = Zalrivo.getConfig().isAutoClickerEnabled();
                boolean newOnlyIfNoCooldown = Zalrivo.getConfig().isAutoClickerOnlyIfNoCooldown();
                
                // Update feature state from config
                setToggle(newEnabled);
                // This runs on every config update and logs each time, even when the value is
                // unchanged.
                setOnlyIfNoCooldown(newOnlyIfNoCooldown);
            } catch (Exception e) {
                handleError("config update", e);
            }
        }
    }
    
    @Override
    public void enable() {
        super.enable();
    }
    
    @Override
    public void disable() {
        super.disable();
    }
    
    /**
     * Shutdown method for feature cleanup
     */
    public void shutdown() {
        Zalrivo.LOGGER.info("Shutting down AutoClickerFeature");
        Zalrivo.LOGGER.info("AutoClickerFeature shutdown complete");
        // Disable the feature
        disable();
    }
}
