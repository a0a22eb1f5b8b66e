/*
 * Declares a client-only Fabric event with no arguments. Its array-backed invoker calls onGameJoin
 * on each registered listener, so every subscriber is notified once per invoker call.
 */
package me.zalrivo.features.impl.tracking.boss_tracker.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@Environment(EnvType.CLIENT)
public interface NetworkHandlerOnGameJoin {
    Event<NetworkHandlerOnGameJoin> EVENT = EventFactory.createArrayBacked(NetworkHandlerOnGameJoin.class,
        listeners -> () -> {
            for (NetworkHandlerOnGameJoin listener : listeners) {
                listener.onGameJoin();
            }
        });

    void onGameJoin();
}
