/*
 * Shows FPS, TPS and ping as colored label/value text at a stored HUD placement. FPS is measured
 * in the static render method by counting frames over each elapsed second. TPS and ping are polled
 * from the tab list at most once a second by a client end-tick handler registered in init. Both
 * paths turn new values into cached text objects, so drawing only reuses them, and
 * updateFromConfig rebuilds all three caches when flags or colors change. After drawing, the
 * measured width and height are written back into the placement.
 */
package me.zalrivo.features.impl.visual;

import java.text.DecimalFormat;
import java.util.Optional;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.TabListUtils;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Performance HUD feature that displays FPS, TPS, and Ping information.
 * <p>FPS is counted from rendered frames. Tablist parsing used for TPS and Ping if available.</p>
 */
@Environment(EnvType.CLIENT)
public class PerformanceHUDFeature extends BaseFeature {

    private boolean showFPS = true;
    
    private boolean showTPS = true;
    
    private boolean showPing = true;
    
    private int nameColor = 0xFFFFFFFF;
    
    private int valueColor = 0xFF00FF;
    
    private String displayOrientation = "Horizontal";
    
    /**
     * Frames counted since lastFpsTime; reset to zero each time an FPS value is computed.
     */
    private int frameCount = 0;
    private double currentFPS = 0.0;
    private String currentTPS = "0";
    private String currentPing = "0";

    /**
     * Zero means not started: the first call of each path only records the time and measures
     * nothing.
     */
    private long lastFpsTime = 0;
    private long lastTablistUpdate = 0;
    private static final long FPS_UPDATE_INTERVAL = 1000;
    private static final long TABLIST_UPDATE_INTERVAL = 1000;

    /**
     * Pattern "0" prints FPS as a whole number, for example 119.6 as "120".
     */
    private final DecimalFormat fpsFormat = new DecimalFormat("0");

    /**
     * Null until the first value arrives; the render methods skip any row whose cached text is
     * null.
     */
    private class_2561 cachedFpsText = null;
    private class_2561 cachedTpsText = null;
    private class_2561 cachedPingText = null;

    /**
     * Kept in a field so that the same listener object is the one init registers.
     */
    private final ClientTickEvents.EndTick tickHandler;

    public PerformanceHUDFeature() {
        super("Performance HUD", "visual");
        this.tickHandler = this::onClientTick;
        initializeHUDPlacement();
    }

    @Override
    public void init() {
        super.init();
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
    }

    private void initializeHUDPlacement() {
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("performanceHUD");

        // Only a placement sitting exactly at (10, 10) is moved to (0, 2) and made visible; any
        // other stored position is left untouched.
        if (placement.getX() == 10 && placement.getY() == 10) {
            UIStateIntegration.updateHUDPlacement("performanceHUD", 0, 2);

            UIStateIntegration.setHUDVisibility("performanceHUD", true);
        }
    }

    private void onClientTick(class_310 client) {
        if (!shouldBeActive()) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        // The first tick only sets the reference time, so tab list data is first read about one
        // second later.
        if (lastTablistUpdate == 0) {
            lastTablistUpdate = currentTime;
            return;
        }

        long timeDiff = currentTime - lastTablistUpdate;
        if (timeDiff >= TABLIST_UPDATE_INTERVAL) {
            updateTablistData();
            lastTablistUpdate = currentTime;
        }
    }

    public static void render(class_332 context, class_9779 tickCounter) {
        PerformanceHUDFeature instance = Zalrivo.getInstance().getPerformanceHUDFeature();
        if (instance == null || !instance.shouldBeActive()) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        long currentTime = System.currentTimeMillis();

        // The first frame only stamps the time and returns before drawing, so the HUD appears from
        // the second frame on.
        if (instance.lastFpsTime == 0) {
            instance.lastFpsTime = currentTime;
            return;
        }

        // The frame is counted before the check, so the frame that closes an interval belongs to
        // that interval.
        instance.frameCount++;

        long timeDiff = currentTime - instance.lastFpsTime;
        if (timeDiff >= FPS_UPDATE_INTERVAL) {
            // Averages over the real elapsed time, not a fixed second: 144 frames over 1200 ms
            // gives 144 * 1000 / 1200 = 120.
            instance.currentFPS = (instance.frameCount * 1000.0) / timeDiff;

            instance.frameCount = 0;
            instance.lastFpsTime = currentTime;

            instance.updateCachedFpsText();
        }

        instance.renderPerformanceHUD(context, client);
    }

    private void updateCachedFpsText() {
        // The cache is only rebuilt while the row is shown; with showFPS off the old text stays,
        // but every draw path also checks showFPS.
        if (showFPS) {
            cachedFpsText = class_2561.method_43470("FPS: ")
                    .method_27694(style -> style.method_36139(nameColor))
                    .method_10852(class_2561.method_43470(fpsFormat.format(currentFPS))
                            .method_27694(style -> style.method_36139(valueColor)));
        }
    }

    private void updateTablistData() {
        try {
            Optional<String> tpsData = TabListUtils.getTPS();
            // An empty result keeps the previous value and text, so the HUD shows the last known
            // figure instead of blanking.
            if (tpsData.isPresent()) {
                currentTPS = tpsData.get().trim();
                updateCachedTpsText();
            }

            Optional<String> pingData = TabListUtils.getPing();
            if (pingData.isPresent()) {
                currentPing = pingData.get().trim();
                updateCachedPingText();
            }

        } catch (Exception e) {
            // Failures are logged and swallowed so the tick handler never throws; a TPS value
            // stored before the failure is kept.
            logFeatureAction("tablist_update_error", "Failed to update tablist data: " + e.getMessage());
        }
    }

    private void updateCachedTpsText() {
        if (showTPS) {
            cachedTpsText = class_2561.method_43470("TPS: ")
                    .method_27694(style -> style.method_36139(nameColor))
                    .method_10852(class_2561.method_43470(currentTPS)
                            .method_27694(style -> style.method_36139(valueColor)));
        }
    }

    private void updateCachedPingText() {
        if (showPing) {
            // The trimmed tab list string is shown as read, with "ms" appended.
            cachedPingText = class_2561.method_43470("Ping: ")
                    .method_27694(style -> style.method_36139(nameColor))
                    .method_10852(class_2561.method_43470(currentPing + "ms")
                            .method_27694(style -> style.method_36139(valueColor)));
        }
    }

    private void renderPerformanceHUD(class_332 context, class_310 client) {
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("performanceHUD");
        // A missing placement is replaced by a default at (10, 80) sized 100 by 60 and stored, so
        // later frames find it.
        if (placement == null) {
            placement = new UIStateManager.HUDPlacement("performanceHUD", 10, 80, 100, 60);

            UIStateIntegration.setHUDPlacement("performanceHUD", placement);
            Zalrivo.LOGGER.warn("Missing HUD placement for Performance HUD; restored default position");
        }
        int x = placement.getX();
        int y = placement.getY();

        int width;
        int height;

        if ("Vertical".equals(displayOrientation)) {
            width = renderVertical(context, client, x, y);
            // Height is 12 pixels per enabled row with a minimum of one row: FPS and Ping on gives
            // 24. Rows whose text is still null are counted too.
            int lines = 0;
            if (showFPS) lines++;
            if (showTPS) lines++;
            if (showPing) lines++;
            height = Math.max(lines * 12, 12);
        } else {
            width = renderHorizontal(context, client, x, y);
            height = 12;
        }

        // Size is recomputed every frame from what was drawn, so the stored placement follows text
        // length and orientation changes.
        placement.setWidth(width);
        placement.setHeight(height);
    }

    private int renderVertical(class_332 context, class_310 client, int x, int y) {
        final int lineHeight = 12;
        int currentY = y;
        int maxWidth = 0;

        if (showFPS && cachedFpsText != null) {
            context.method_27535(client.field_1772, cachedFpsText, x, currentY, 0xFFFFFFFF);
            maxWidth = Math.max(maxWidth, client.field_1772.method_27525(cachedFpsText));
            currentY += lineHeight;
        }

        if (showTPS && cachedTpsText != null) {
            context.method_27535(client.field_1772, cachedTpsText, x, currentY, 0xFFFFFFFF);
            maxWidth = Math.max(maxWidth, client.field_1772.method_27525(cachedTpsText));
            currentY += lineHeight;
        }

        if (showPing && cachedPingText != null) {
            context.method_27535(client.field_1772, cachedPingText, x, currentY, 0xFFFFFFFF);
            maxWidth = Math.max(maxWidth, client.field_1772.method_27525(cachedPingText));
        }

        // Width is the widest drawn row, never below 50, so a HUD with no rows drawn still has a
        // size.
        return Math.max(maxWidth, 50);
    }

    private int renderHorizontal(class_332 context, class_310 client, int x, int y) {
        int currentX = x;
        final int spacing = 8;

        if (showFPS && cachedFpsText != null) {
            context.method_27535(client.field_1772, cachedFpsText, currentX, y, 0xFFFFFFFF);
            // Each row advances x by its width plus 8, and the Ping row adds no spacing after it.
            currentX += client.field_1772.method_27525(cachedFpsText) + spacing;
        }

        if (showTPS && cachedTpsText != null) {
            context.method_27535(client.field_1772, cachedTpsText, currentX, y, 0xFFFFFFFF);
            currentX += client.field_1772.method_27525(cachedTpsText) + spacing;
        }

        if (showPing && cachedPingText != null) {
            context.method_27535(client.field_1772, cachedPingText, currentX, y, 0xFFFFFFFF);
            currentX += client.field_1772.method_27525(cachedPingText);
        }
        context.method_51448().pushMatrix();
        context.method_51448().translate(x, y);
        context.method_51448().scale(0.5f, 0.5f);
        context.method_51448().popMatrix();

        // Width is the total advance, never below 50: FPS 40 wide and TPS 45 wide with Ping hidden
        // gives 40 + 8 + 45 + 8 = 101, trailing spacing included.
        return Math.max(currentX - x, 50);
    }

    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() != null) {
            try {
                boolean shouldBeEnabled = Zalrivo.getConfig().isPerformanceHUDEnabled();
                // The toggle is applied first; the caches are then rebuilt so new colors and flags
                // show without waiting for the next measurement.
                setToggle(shouldBeEnabled);

                showFPS = Zalrivo.getConfig().isPerformanceHUDShowFPS();
                showTPS = Zalrivo.getConfig().isPerformanceHUDShowTPS();
                showPing = Zalrivo.getConfig().isPerformanceHUDShowPing();
                nameColor = Zalrivo.getConfig().getPerformanceHUDNameColor();
                valueColor = Zalrivo.getConfig().getPerformanceHUDValueColor();

                displayOrientation = Zalrivo.getConfig().getPerformanceHUDDisplayOrientation();

                updateCachedFpsText();
                updateCachedTpsText();
                updateCachedPingText();

                logFeatureAction("config_updated", String.format("enabled=%s, FPS=%s, TPS=%s, Ping=%s, Orientation=%s",
                        shouldBeEnabled, showFPS, showTPS, showPing, displayOrientation));

            } catch (Exception e) {
                handleError("config update", e);
            }
        }
    }

    /**
     * Polling happens in the end-tick handler registered in init, so this hook does nothing.
     */
    @Override
    public void tick() {
    }

    @Override
    public void enable() {
        super.enable();
    }

    @Override
    public void disable() {
        super.disable();
    }

    public double getCurrentFPS() {
        return currentFPS;
    }

    public String getCurrentTPS() {
        return currentTPS;
    }

    public String getCurrentPing() {
        return currentPing;
    }

    public String getStatus() {
        // FPS uses the same whole-number format as the HUD, and ping gets the same "ms" suffix.
        return String.format("Performance HUD: %s | FPS: %s | TPS: %s | Ping: %sms",
                enabled ? "Enabled" : "Disabled",
                fpsFormat.format(currentFPS),
                currentTPS,
                currentPing);
    }

    /**
     * Only logs and disables; the end-tick handler stays registered but returns early whenever
     * shouldBeActive is false.
     */
    public void shutdown() {
        Zalrivo.LOGGER.info("Shutting down PerformanceHUDFeature");
        Zalrivo.LOGGER.info("PerformanceHUDFeature shutdown complete");
        disable();
    }
}
