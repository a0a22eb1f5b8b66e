/*
 * Abstract base for client-only components that gives each subclass a client field from
 * class_310.method_1551().
 */
package me.zalrivo.features.impl.tracking.boss_tracker.components;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public abstract class BaseComponent {
    /**
     * Resolved once when each component is constructed, not on every use.
     */
    protected final class_310 client = class_310.method_1551();
    
    protected BaseComponent() {
    }
}
