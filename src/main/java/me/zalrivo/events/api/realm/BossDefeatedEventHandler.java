/*
 * Fabric event fired with a BossData; its invoker passes that same object to every registered
 * listener in turn, and a listener that throws stops the rest from running.
 */
package me.zalrivo.events.api.realm;

import me.zalrivo.utils.data.models.BossData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@Environment(EnvType.CLIENT)
public interface BossDefeatedEventHandler {
    Event<BossDefeatedEventHandler> EVENT = EventFactory.createArrayBacked(BossDefeatedEventHandler.class,
            (listeners) -> (boss) -> {
                for (BossDefeatedEventHandler listener : listeners) {
                    listener.onBossDefeated(boss);
                }
            });

    void onBossDefeated(BossData boss);
}
