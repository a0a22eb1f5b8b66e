/*
 * Fabric event that carries only a boss name string; the invoker calls onBossDefeated on each
 * listener in order. It shares its method name with BossDefeatedEventHandler but takes a String
 * rather than BossData.
 */
package me.zalrivo.events.api.realm;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@Environment(EnvType.CLIENT)
public interface WorldBossDefeatedEventHandler {
    Event<WorldBossDefeatedEventHandler> EVENT = EventFactory.createArrayBacked(WorldBossDefeatedEventHandler.class,
            (listeners) -> (bossName) -> {
                for (WorldBossDefeatedEventHandler listener : listeners) {
                    listener.onBossDefeated(bossName);
                }
            });

    void onBossDefeated(String bossName);
}
