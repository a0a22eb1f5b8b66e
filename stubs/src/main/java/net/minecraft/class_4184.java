// Stand-in for the game's camera (yarn: Camera): placed at the player's eyes each frame.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private float lastTickProgress;

    /** update: at the entity's eyes (1.62 above its feet), looking its way. */
    public void method_19321(class_1297 focusedEntity, float tickProgress) {
        this.lastTickProgress = tickProgress;
        this.yaw = focusedEntity.method_5705(tickProgress);
        this.pitch = focusedEntity.method_5695(tickProgress);
        // Eye height is fixed at 1.62 for any entity; the game uses the entity's own.
        this.pos = new class_243(class_3532.method_16436(tickProgress, focusedEntity.field_6038, focusedEntity.method_23317()),
                class_3532.method_16436(tickProgress, focusedEntity.field_5971, focusedEntity.method_23318()) + 1.62,
                class_3532.method_16436(tickProgress, focusedEntity.field_5989, focusedEntity.method_23321()));
    }

    /** getPos. */
    public class_243 method_19326() {
        return this.pos;
    }

    /** getYaw. */
    public float method_19330() {
        return this.yaw;
    }

    /** getPitch. */
    public float method_19329() {
        return this.pitch;
    }

    /** getLastTickProgress. */
    public float method_55437() {
        return this.lastTickProgress;
    }
}
