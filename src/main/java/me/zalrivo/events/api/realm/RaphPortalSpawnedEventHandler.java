/*
 * Argument-free Fabric event: calling EVENT.invoker().onRaphSpawned() runs onRaphSpawned on every
 * registered listener in array order. An exception from any listener ends the loop and propagates.
 */
package me.zalrivo.events.api.realm;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@Environment(EnvType.CLIENT)
public interface RaphPortalSpawnedEventHandler {
    Event<RaphPortalSpawnedEventHandler> EVENT = EventFactory.createArrayBacked(RaphPortalSpawnedEventHandler.class,
            (listeners) -> () -> {
                for (RaphPortalSpawnedEventHandler listener : listeners) {
                    listener.onRaphSpawned();
                }
            });

    void onRaphSpawned();
}
