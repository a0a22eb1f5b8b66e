/*
 * Swings the main hand on every client tick, but only while a game-options check passes and the
 * feature should be active, and optionally only when the held item is off cooldown. Init registers
 * the tick handler on end-of-tick events, and the inherited tick method stays empty. Config
 * reloads set the toggle and the cooldown option together.
 */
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

@Environment(EnvType.CLIENT)
public class AutoSwingFeature extends BaseFeature {
    private boolean onlyIfNoCooldown = true;
    /**
     * Kept in a field so the same handler instance is the one registered.
     */
    private final ClientTickEvents.EndTick tickHandler = this::onClientTick;

    public AutoSwingFeature() {
        super("Auto Swing", "combat");
    }

    @Override
    public void init() {
        super.init();
        // Calling init twice would register the handler twice, which would swing twice per tick.
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    private void onClientTick(class_310 client) {
        class_746 player = client.field_1724;
        // Skips ticks with no player, such as before a world is joined.
        if (player == null) return;

        if (!TabListUtils.mc.field_1690.field_1886.method_1434() || !this.shouldBeActive()) return;

		// Only swing when the held item is not on cooldown
		boolean canSwing = !player.method_7357().method_7904(player.method_6047());

		// With the option off, the cooldown result is ignored and a swing happens on every
		// qualifying tick.
		if (!onlyIfNoCooldown || canSwing) {
            player.method_6104(class_1268.field_5808);
            logFeatureAction("triggered", "player swung hand");
		}
    }

    @Override
    public void tick() {
    }

    public void setOnlyIfNoCooldown(boolean value) {
        this.onlyIfNoCooldown = value;
        logFeatureAction("config_changed", "onlyIfNoCooldown set to: " + value);
    }

    public boolean isOnlyIfNoCooldown() {
        return this.onlyIfNoCooldown;
    }

    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() != null) {
            try {
                // Both values are read before any setter runs, so if either getter throws, neither
                // is applied.
                boolean newEnabled = Zalrivo.getConfig().isAutoSwingEnabled();
                boolean newOnlyIfNoCooldown = Zalrivo.getConfig().isAutoSwingOnlyIfNoCooldown();

                this.setToggle(newEnabled);
                this.setOnlyIfNoCooldown(newOnlyIfNoCooldown);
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

	public void shutdown() {
        Zalrivo.LOGGER.info("Shutting down AutoSwingFeature");
		Zalrivo.LOGGER.info("AutoSwingFeature shutdown complete");
		// Both log lines are written before the feature is actually disabled.
		this.disable();
	}
}
