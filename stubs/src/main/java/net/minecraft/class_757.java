// Stand-in for the game's game renderer (yarn: GameRenderer): the camera, the floating item, and the world frame.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import standin.host.Host;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private class_1799 floatingItem;
    private int floatingItemTimeLeft;

    public class_757(class_310 client) {
        this.client = client;
    }

    /** getCamera. */
    public class_4184 method_19418() {
        return this.camera;
    }

    /** showFloatingItem: the item rises over the screen for 40 ticks. */
    public void method_3189(class_1799 floatingItem) {
        this.floatingItem = floatingItem;
        this.floatingItemTimeLeft = 40;
        class_2960 model = floatingItem.method_58694(class_9334.field_54199);
        // The game also gives the item a random sideways and vertical offset and draws it rising.
        // This stub only prints its item_model id, or the item when no model is set.
        Host.out("[float] " + (model != null ? model : floatingItem.method_7909()));
    }

    /** tick. */
    public void method_3182() {
        if (this.floatingItemTimeLeft > 0 && --this.floatingItemTimeLeft == 0) {
            this.floatingItem = null;
        }
    }

    /** renderWorld: the entities, then the world render events, then the entity layers are drawn. */
    public void method_3188(class_9779 tickCounter) {
        class_638 world = this.client.field_1687;
        class_746 player = this.client.field_1724;
        if (world == null || player == null) {
            return;
        }
        float tickProgress = tickCounter.method_60637(true);
        this.camera.method_19321(player, tickProgress);
        class_12076 worldState = new class_12076();
        class_243 cameraPos = this.camera.method_19326();
        worldState.field_63082.field_63078 = cameraPos;
        worldState.field_63082.field_63081.rotationYXZ((float) Math.PI - (float) Math.toRadians(this.camera.method_19330()), -(float) Math.toRadians(this.camera.method_19329()), 0.0f);
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = this.client.method_22940().method_23000();
        class_11659 queue = description -> Host.out("[draw] " + description);
        class_898 renderManager = this.client.method_1561();
        for (class_1297 entity : world.method_18112()) {
            if (entity == player && this.client.field_1690.method_31044().method_31034()) {
                continue;
            }
            class_10017 state = renderManager.method_72977(entity, tickProgress);
            double x = class_3532.method_16436(tickProgress, entity.field_6038, entity.method_23317()) - cameraPos.field_1352;
            double y = class_3532.method_16436(tickProgress, entity.field_5971, entity.method_23318()) - cameraPos.field_1351;
            double z = class_3532.method_16436(tickProgress, entity.field_5989, entity.method_23321()) - cameraPos.field_1350;
            renderManager.method_72976(state, worldState.field_63082, x, y, z, matrices, queue);
        }
        WorldRenderContext context = new WorldRenderContext() {
            @Override
            public class_757 gameRenderer() {
                return class_757.this;
            }

            @Override
            public class_12076 worldState() {
                return worldState;
            }

            @Override
            public class_638 world() {
                return world;
            }

            @Override
            public class_4587 matrices() {
                return matrices;
            }

            @Override
            public class_4597 consumers() {
                return consumers;
            }
        };
        // This stub runs only the entity pass and these two world render events. The game's
        // renderWorld also draws terrain, sky and particles, and fires its other world render
        // events.
        WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(context);
        WorldRenderEvents.END_MAIN.invoker().endMain(context);
        consumers.method_22993();
    }
}
