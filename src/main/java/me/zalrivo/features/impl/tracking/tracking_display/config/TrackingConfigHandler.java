/*
 * Wraps the shared ZalrivoConfig for the tracking display. Each getter resolves the config through
 * getConfig and reads one toggle or color from it, returning false or a fixed default color when
 * no config is available. The two master toggles feed isFeatureEnabled and the lifetime and pity
 * alias methods. updateVisualSettings pushes the two counter colors onto lists of BoxWidget. The
 * class keeps no state of its own, so every call re-reads the current config and picks up changes
 * made since the last call.
 */
package me.zalrivo.features.impl.tracking.tracking_display.config;

import java.util.List;

import me.zalrivo.Zalrivo;
import me.rallevio.api.config.ZalrivoConfig;
import me.rallevio.api.ui.widgets.standard.BoxWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TrackingConfigHandler {

    // Direct access to config instance for advanced settings
    public static ZalrivoConfig getConfig() {
        // Use the Zalrivo.CONFIG field, falling back to the singleton instance
        ZalrivoConfig config = Zalrivo.CONFIG;
        // Zalrivo.CONFIG wins when set, and getInstance is only the fallback. The result can still
        // be null, which is why every caller below checks for null before using it.
        return config != null ? config : ZalrivoConfig.getInstance();
    }

    /**
     * Instance-method route to the static getConfig, for code that holds a handler object rather
     * than calling the class.
     */
    public ZalrivoConfig getConfigInstance() {
        return getConfig();
    }

    // Master toggle helpers
    public boolean isLifetimeStatsMasterEnabled() {
        ZalrivoConfig config = getConfig();
        // A missing config counts as disabled, so the tracking display stays off rather than
        // throwing.
        return config != null && config.isLifetimeStatsEnabled();
    }

    public boolean isPityCounterMasterEnabled() {
        ZalrivoConfig config = getConfig();
        return config != null && config.isPityCounterEnabled();
    }

    public int getLifetimeStatsTextColor() {
        ZalrivoConfig config = getConfig();
        // This fixed color is used only when no config is found. Otherwise the configured color is
        // returned as is.
        return config != null ? config.getLifetimeStatsTextColor() : 0xFF00FF00;
    }

    public int getPityCounterTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getPityCounterTextColor() : 0xFFFF0000;
    }

    public boolean isFeatureEnabled() {
        // The display counts as enabled when either master toggle is on. For example, lifetime
        // stats off and pity counter on gives true. Only both off gives false.
        return isLifetimeStatsMasterEnabled() || isPityCounterMasterEnabled();
    }

    /**
     * Same result as isLifetimeStatsMasterEnabled, kept as a separate name for callers.
     */
    public boolean isLifetimeStatsEnabled() {
        return isLifetimeStatsMasterEnabled();
    }

    // Pity counter toggles using ZalrivoConfig
    public boolean isPityCounterEnabled() {
        return isPityCounterMasterEnabled();
    }

    public boolean isPityDropMessageEnabled() {
        ZalrivoConfig config = getConfig();
        return config != null && config.isPityDropMessageEnabled();
    }

    public boolean isPityAnnounceButtonVisible() {
        ZalrivoConfig config = getConfig();
        return config != null && config.isPityAnnounceButtonVisible();
    }

    public boolean isPityCompactModeEnabled() {
        ZalrivoConfig config = getConfig();
        return config != null && config.isPityCompactModeEnabled();
    }

    // Text color convenience methods - delegate to config, with defaults when absent
    public int getIrradiatedTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getIrradiatedTextColor() : 0xFF1ECB19;
    }

    public int getIrradiatedValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getIrradiatedValueColor() : 0xFFFFFFFF;
    }

    public int getGildedTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getGildedTextColor() : 0xFFDF5320;
    }

    public int getGildedValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getGildedValueColor() : 0xFFFFFFFF;
    }

    public int getRoyalTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getRoyalTextColor() : 0xFFAA00AA;
    }

    public int getRoyalValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getRoyalValueColor() : 0xFFFFFFFF;
    }

    public int getBloodshotTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getBloodshotTextColor() : 0xFFAA0000;
    }

    public int getBloodshotValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getBloodshotValueColor() : 0xFFFFFFFF;
    }

    public int getVoidboundTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getVoidboundTextColor() : 0xFF421B6E;
    }

    public int getVoidboundValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getVoidboundValueColor() : 0xFFFFFFFF;
    }

    public int getUnholyTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getUnholyTextColor() : 0xFFBFBCD8;
    }

    public int getUnholyValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getUnholyValueColor() : 0xFFFFFFFF;
    }

    public int getCompanionTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getCompanionTextColor() : 0xFFAE9000;
    }

    public int getCompanionValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getCompanionValueColor() : 0xFFFFFFFF;
    }

    public int getRuneTextColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getRuneTextColor() : 0xFF616161;
    }

    public int getRuneValueColor() {
        ZalrivoConfig config = getConfig();
        return config != null ? config.getRuneValueColor() : 0xFFFFFFFF;
    }

    // Updates visual settings - only the two main counter text color settings
    public void updateVisualSettings(List<BoxWidget> lifetimeStatsWidgets, List<BoxWidget> pityCounterWidgets) {
        try {
            // Both widget lists get this same fixed background, whatever the config says.
            int bgColor = 0xA0101010;
            int lifetimeStatsTextColor = getLifetimeStatsTextColor();
            int pityCounterTextColor = getPityCounterTextColor();
            float scale = 1.0f;

            // Apply lifetime stats styling
            for (BoxWidget widget : lifetimeStatsWidgets) {
                widget.setBackgroundColor(bgColor);
                widget.setBorderColor(lifetimeStatsTextColor);
                widget.setTextColor(lifetimeStatsTextColor);
            }

            // Apply pity counter styling
            for (BoxWidget widget : pityCounterWidgets) {
                widget.setBackgroundColor(bgColor);
                widget.setBorderColor(pityCounterTextColor);
                widget.setTextColor(pityCounterTextColor);
            }

            Zalrivo.LOGGER.debug("Applied tracking visual settings: bg={}, lifetimeStats={}, pityCounter={}, scale={}",
                bgColor, lifetimeStatsTextColor, pityCounterTextColor, scale);

        } catch (Exception e) {
            Zalrivo.LOGGER.warn("Failed to update visual settings: {}", e.getMessage());
        }
    }
}
