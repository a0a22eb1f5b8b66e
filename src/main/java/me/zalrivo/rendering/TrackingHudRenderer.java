package me.zalrivo.rendering;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.TrackingDisplayFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * HUD renderer for Tracking Display
 * Thin wrapper that delegates to TrackingDisplayFeature for rendering logic
 */
@Environment(EnvType.CLIENT)
public class TrackingHudRenderer {

    /**
     * The feature is always given this fixed width rather than the screen width passed in.
     */
    private static final int DEFAULT_WIDTH = 200;

    /**
     * Render the tracking display
     */
    public static void render(class_332 context, int width, int height) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;

        // Only render when on Telos server
        if (!Zalrivo.getInstance().isOnTelos()) {
            return;
        }

        // Check if tracking display is enabled
        TrackingDisplayFeature trackingFeature = Zalrivo.getInstance().getTrackingDisplayFeature();
        if (trackingFeature == null) {
            return;
        }

        if (!trackingFeature.isEnabled()) {
            return;
        }

        // The height argument is passed straight through unchanged.
        TrackingDisplayFeature.render(context, DEFAULT_WIDTH, height);
    }

    /**
     * Check if the tracking display should be rendered
     */
    public static boolean shouldRender() {
        // Unlike render, this skips the player and world null checks, so it can be true while
        // render still draws nothing.
        if (!Zalrivo.getInstance().isOnTelos()) {
            return false;
        }

        TrackingDisplayFeature trackingFeature = Zalrivo.getInstance().getTrackingDisplayFeature();
        return trackingFeature != null && trackingFeature.isEnabled();
    }
}
