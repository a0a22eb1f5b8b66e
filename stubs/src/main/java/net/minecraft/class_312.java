// Stand-in for the game's mouse handler (yarn: Mouse): buttons, movement and scrolling to the screen or the key bindings.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;
    private int activeButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** onMouseButton(window, input, action): action 1 press, 0 release. */
    public void method_1601(long window, class_11910 input, int action) {
        class_437 screen = this.client.field_1755;
        if (screen != null) {
            class_11909 click = new class_11909(this.x, this.y, input);
            if (action == 1) {
                this.activeButton = input.comp_4801();
                // The double-click flag is always false here; the game passes true for a second
                // click within a short time.
                screen.method_25402(click, false);
            } else {
                this.activeButton = -1;
                screen.method_25406(click);
            }
            return;
        }
        class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(input.comp_4801());
        class_304.method_1416(key, action == 1);
        if (action == 1) {
            class_304.method_1420(key);
        }
    }

    /** onCursorPos(window, x, y): with a button held over a screen, the move is a drag. */
    public void method_1600(long window, double x, double y) {
        double dx = x - this.x;
        double dy = y - this.y;
        this.x = x;
        this.y = y;
        class_437 screen = this.client.field_1755;
        if (screen != null && this.activeButton != -1) {
            screen.method_25403(new class_11909(x, y, new class_11910(this.activeButton, 0)), dx, dy);
        }
    }

    /** onMouseScroll(window, horizontal, vertical). */
    public void method_1598(long window, double horizontal, double vertical) {
        if (this.client.field_1755 != null) {
            this.client.field_1755.method_25401(this.x, this.y, horizontal, vertical);
        }
    }

    /** Moves the cursor without any input event (the player moves the mouse with no button held). */
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** getX. */
    public double method_1603() {
        return this.x;
    }

    /** getY. */
    public double method_1604() {
        return this.y;
    }
}
