/*
 * Declares a client-only Fabric event that carries a class_437 screen. Its array-backed invoker
 * loops over the registered listeners and passes the same screen to each, so one
 * EVENT.invoker().onRemoved(screen) call reaches them all.
 */
package me.zalrivo.features.impl.tracking.boss_tracker.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public interface HandledScreenRemovedCallback {
    Event<HandledScreenRemovedCallback> EVENT = EventFactory.createArrayBacked(HandledScreenRemovedCallback.class,
        listeners -> (screen) -> {
            for (HandledScreenRemovedCallback listener : listeners) {
                listener.onRemoved(screen);
            }
        });

    void onRemoved(class_437 screen);
}
