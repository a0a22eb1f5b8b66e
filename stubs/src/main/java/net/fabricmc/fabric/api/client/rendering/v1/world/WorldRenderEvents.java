// Stand-in for the loader API's world render events (fired by the stand-in world renderer).
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    public static final Event<BeforeTranslucent> BEFORE_TRANSLUCENT = EventFactory.createArrayBacked(BeforeTranslucent.class, listeners -> context -> {
        for (BeforeTranslucent listener : listeners) {
            listener.beforeTranslucent(context);
        }
    });

    public static final Event<EndMain> END_MAIN = EventFactory.createArrayBacked(EndMain.class, listeners -> context -> {
        for (EndMain listener : listeners) {
            listener.endMain(context);
        }
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface BeforeTranslucent {
        void beforeTranslucent(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
