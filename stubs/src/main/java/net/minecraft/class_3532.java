// Stand-in for the game's MathHelper, the members the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** sin. */
    public static float method_15374(float value) {
        // Exact here; the game's sin reads a table.
        return (float) Math.sin(value);
    }

    /** cos. */
    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }

    /** ceil. */
    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    /** lerp(delta, start, end). */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp(delta, start, end) for floats. */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
