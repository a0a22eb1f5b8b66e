/*
 * Abstract base for toggleable client features: it holds the enabled flag, name and category, and
 * leaves config loading and per-tick work to subclasses. Activity is gated on both the flag and
 * Zalrivo's isOnTelos check through shouldBeActive. Both logFeatureAction overloads share one
 * timestamp, so together they emit at most one debug line per second per feature.
 */
package me.zalrivo.features;

import me.zalrivo.Zalrivo;
import me.zalrivo.ErrorHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public abstract class BaseFeature {
    protected boolean enabled = false;
    protected final String featureName;
    protected final String featureCategory;
    /**
     * Starts at 0, so the first log call always passes the throttle.
     */
    private long lastLogTime = 0;
    private static final long LOG_INTERVAL_MS = 1000;

    protected BaseFeature(String featureName, String featureCategory) {
        this.featureName = featureName;
        this.featureCategory = featureCategory;
    }

    public void init() {
    }

    public void enable() {
        this.enabled = true;
        logFeatureAction("enabled");
    }

    public void disable() {
        this.enabled = false;
        logFeatureAction("disabled");
    }

    /**
     * Writes the flag first, then calls enable() or disable() only when the value actually
     * changes. Subclass overrides, such as one that clears state on disable, therefore run once
     * per transition. setToggle(true) on an already enabled feature does nothing and logs nothing.
     */
    public void setToggle(boolean enabled) {
        boolean wasEnabled = this.enabled;
        this.enabled = enabled;

        if (enabled && !wasEnabled) {
            enable();
        } else if (!enabled && wasEnabled) {
            disable();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getFeatureCategory() {
        return featureCategory;
    }

    public abstract void updateFromConfig();

    public abstract void tick();

    protected boolean isOnTelos() {
        return Zalrivo.getInstance().isOnTelos();
    }

    protected void logFeatureAction(String action) {
        long currentTime = System.currentTimeMillis();
        // Messages within 1000 ms of the last logged one are dropped; for example, enable followed
        // by disable 200 ms later logs only the enable.
        if (currentTime - lastLogTime >= LOG_INTERVAL_MS) {
            Zalrivo.LOGGER.debug("{} {}: {}", featureName, action, enabled);
            lastLogTime = currentTime;
        }
    }

    protected void logFeatureAction(String action, String message) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastLogTime >= LOG_INTERVAL_MS) {
            Zalrivo.LOGGER.debug("{} {}: {} - {}", featureName, action, enabled, message);
            lastLogTime = currentTime;
        }
    }

    protected void handleError(String operation, Exception e) {
        ErrorHandler.handleError(featureName, "Error in " + operation, e, ErrorHandler.ErrorLevel.WARNING);
    }

    protected boolean shouldBeActive() {
        return enabled && isOnTelos();
    }

    @Override
    public String toString() {
        return String.format("%s[%s] (enabled=%s)", featureName, featureCategory, enabled);
    }
}
