// Stand-in for the game's window (yarn: Window): a 2560x1440 window at GUI scale 2 (a 1280x720 scaled screen).
package net.minecraft;

public class class_1041 {
    private final int width = 2560;
    private final int height = 1440;
    private final int scaleFactor = 2;

    /** getScaledWidth. */
    public int method_4486() {
        return this.width / this.scaleFactor;
    }

    /** getScaledHeight. */
    public int method_4502() {
        return this.height / this.scaleFactor;
    }

    /** getWidth. */
    public int method_4480() {
        return this.width;
    }

    /** getHeight. */
    public int method_4507() {
        return this.height;
    }

    /** getScaleFactor. */
    public int method_4495() {
        return this.scaleFactor;
    }
}
