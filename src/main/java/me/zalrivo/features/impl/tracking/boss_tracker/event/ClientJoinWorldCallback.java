/*
 * Declares a client-only Fabric event that carries a class_638 world. The array-backed invoker
 * passes that world to every registered listener in turn, so firing code calls
 * EVENT.invoker().onJoin(world).
 */
package me.zalrivo.features.impl.tracking.boss_tracker.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public interface ClientJoinWorldCallback {
    Event<ClientJoinWorldCallback> EVENT = EventFactory.createArrayBacked(ClientJoinWorldCallback.class,
        listeners -> (world) -> {
            for (ClientJoinWorldCallback listener : listeners) {
                listener.onJoin(world);
            }
        });

    void onJoin(class_638 world);
}
