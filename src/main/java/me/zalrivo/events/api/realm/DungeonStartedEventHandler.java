/*
 * Fabric event raised with a DungeonData, which the invoker hands to each listener's
 * onDungeonSpawned. The loop has no catch, so an exception from one listener skips all later ones
 * and reaches the caller.
 */
package me.zalrivo.events.api.realm;

import me.zalrivo.utils.data.models.DungeonData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@Environment(EnvType.CLIENT)
public interface DungeonStartedEventHandler {
    /**
     * Listeners run in registration order.
     */
    Event<DungeonStartedEventHandler> EVENT = EventFactory.createArrayBacked(DungeonStartedEventHandler.class,
            (listeners) -> (dungeon) -> {
                for (DungeonStartedEventHandler listener : listeners) {
                    listener.onDungeonSpawned(dungeon);
                }
            });

    void onDungeonSpawned(DungeonData dungeon);
}
