// Stand-in for the game's 3D vector (yarn: Vec3d).
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** subtract(Vec3d). */
    public class_243 method_1020(class_243 other) {
        return new class_243(this.field_1352 - other.field_1352, this.field_1351 - other.field_1351, this.field_1350 - other.field_1350);
    }

    /** add(x, y, z). */
    public class_243 method_1031(double x, double y, double z) {
        return new class_243(this.field_1352 + x, this.field_1351 + y, this.field_1350 + z);
    }

    /** add(Vec3d). */
    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    /** squaredDistanceTo(Vec3d). */
    public double method_1025(class_243 other) {
        double dx = other.field_1352 - this.field_1352;
        double dy = other.field_1351 - this.field_1351;
        double dz = other.field_1350 - this.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** dotProduct. */
    public double method_1026(class_243 other) {
        return this.field_1352 * other.field_1352 + this.field_1351 * other.field_1351 + this.field_1350 * other.field_1350;
    }

    /** lengthSquared. */
    public double method_1027() {
        return method_1026(this);
    }

    /** normalize: the zero vector stays zero. */
    public class_243 method_1029() {
        double length = Math.sqrt(method_1027());
        return length < 1.0E-5 ? field_1353 : new class_243(this.field_1352 / length, this.field_1351 / length, this.field_1350 / length);
    }

    @Override
    public String toString() {
        return "(" + this.field_1352 + ", " + this.field_1351 + ", " + this.field_1350 + ")";
    }
}
