// Stand-in for the game's entity render manager (yarn: EntityRenderManager): draws one entity and its armour.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import standin.host.Host;

public class class_898 {
    private final class_970<class_10034, class_572<class_10034>, class_572<class_10034>> armorRenderer = new class_970<>();

    /** getAndUpdateRenderState: what of the entity is drawn this frame. */
    public class_10017 method_72977(class_1297 entity, float tickProgress) {
        class_10017 state;
        if (entity instanceof class_1657) {
            class_10055 playerState = new class_10055();
            playerState.field_53528 = entity.method_5628();
            state = playerState;
        } else if (entity instanceof class_1309) {
            state = new class_10034();
        } else {
            state = new class_10017();
        }
        state.entityType = entity.method_5864().toString();
        state.displayName = entity.method_5477().getString();
        if (state instanceof class_10034 biped && entity instanceof class_1309 living) {
            for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
                biped.equipment.put(slot, living.method_6118(slot));
            }
        }
        return state;
    }

    /** render(state, camera, x, y, z, matrices, queue): the entity at its place relative to the camera. */
    public <S extends class_10017> void method_72976(S renderState, class_12075 cameraRenderState, double x, double y, double z, class_4587 matrices, class_11659 queue) {
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        Matrix4f matrix = matrices.method_23760().method_23761();
        Vector3f pos = matrix.transformPosition(0.0f, 0.0f, 0.0f, new Vector3f());
        Vector3f scale = matrix.getScale(new Vector3f());
        boolean scaled = Math.abs(scale.x() - 1.0f) > 1.0E-4f || Math.abs(scale.y() - 1.0f) > 1.0E-4f || Math.abs(scale.z() - 1.0f) > 1.0E-4f;
        // Each entity here becomes one printed draw line plus armour lines. The game passes the
        // state to the entity type's own renderer, which draws the model, name tag and shadow.
        queue.submitModel("entity " + renderState.entityType + " " + Host.quote(renderState.displayName) + " " + Host.num(pos.x()) + "," + Host.num(pos.y()) + ","
                + Host.num(pos.z()) + (scaled ? " scale=" + Host.num(scale.x()) + "," + Host.num(scale.y()) + "," + Host.num(scale.z()) : ""));
        if (renderState instanceof class_10034 biped) {
            this.armorRenderer.method_4199(matrices, queue, class_765.field_32767, biped, 0.0f, 0.0f);
        }
        matrices.method_22909();
    }
}
