// Stand-in for the game's entity (yarn: Entity): id, type, world, position and rotation.
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final class_1299<?> type;
    private class_1937 world;
    private class_2561 customName;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    public double field_6038;
    public double field_5971;
    public double field_5989;
    public float field_5982;
    public float field_6004;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** getId. */
    public int method_5628() {
        return this.id;
    }

    /** getType. */
    public class_1299<?> method_5864() {
        return this.type;
    }

    /** getEntityWorld. */
    public class_1937 method_73183() {
        return this.world;
    }

    void setWorld(class_1937 world) {
        this.world = world;
    }

    /** getName: the custom name, else the type id. */
    public class_2561 method_5477() {
        return this.customName != null ? this.customName : class_2561.method_43470(this.type.toString());
    }

    /** setCustomName. */
    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public double method_23317() {
        return this.x;
    }

    public double method_23318() {
        return this.y;
    }

    public double method_23321() {
        return this.z;
    }

    /** getPos. */
    public class_243 method_19538() {
        return new class_243(this.x, this.y, this.z);
    }

    /** getBlockPos. */
    public class_2338 method_24515() {
        return class_2338.method_49637(this.x, this.y, this.z);
    }

    /** getYaw. */
    public float method_36454() {
        return this.yaw;
    }

    /** getPitch. */
    public float method_36455() {
        return this.pitch;
    }

    /** getYaw(tickDelta). */
    public float method_5705(float tickDelta) {
        return tickDelta == 1.0f ? this.yaw : class_3532.method_16439(tickDelta, this.field_5982, this.yaw);
    }

    /** getPitch(tickDelta). */
    public float method_5695(float tickDelta) {
        return tickDelta == 1.0f ? this.pitch : class_3532.method_16439(tickDelta, this.field_6004, this.pitch);
    }

    /** getRotationVector: the unit vector the entity looks along. */
    public class_243 method_5720() {
        double pitchRad = Math.toRadians(this.pitch);
        double yawRad = Math.toRadians(-this.yaw);
        double cosPitch = Math.cos(pitchRad);
        return new class_243(Math.sin(yawRad) * cosPitch, -Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    /** getBoundingBox. */
    public class_238 method_5829() {
        double half = this.type.width() / 2.0;
        return new class_238(this.x - half, this.y, this.z - half, this.x + half, this.y + this.type.height(), this.z + half);
    }

    /** refreshPositionAndAngles: moves the entity; the previous tick's place is where it was. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** baseTick: the place at the start of the tick becomes the last place. */
    public void method_5670() {
        this.field_6038 = this.x;
        this.field_5971 = this.y;
        this.field_5989 = this.z;
        this.field_5982 = this.yaw;
        this.field_6004 = this.pitch;
    }

    /** setPosition, also as the last place (a teleport). */
    public void method_5814(double x, double y, double z) {
        // Also sets the last place and rotation, unlike the game's setPosition, which leaves them
        // as they were.
        method_5808(x, y, z, this.yaw, this.pitch);
        method_5670();
    }
}
