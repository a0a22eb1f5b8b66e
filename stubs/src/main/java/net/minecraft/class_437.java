// Stand-in for the game's screen (yarn: Screen): title, size, child widgets, rendering and input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle. */
    public class_2561 method_25440() {
        return this.field_22785;
    }

    /** init(client, width, height): sets the screen up anew. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.focused = null;
        method_25426();
    }

    /** init. */
    protected void method_25426() {
    }

    /** addDrawableChild. */
    protected <T extends class_339> T method_37063(T child) {
        this.children.add(child);
        return child;
    }

    /** setFocused. */
    public void method_25395(class_339 focused) {
        this.focused = focused;
    }

    /** render: the background, then the child widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        method_25420(context, mouseX, mouseY, deltaTicks);
        for (class_339 child : this.children) {
            child.method_25394(context, mouseX, mouseY, deltaTicks);
        }
    }

    /** renderBackground: the darkened game behind the screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
    }

    /** tick. */
    public void method_25393() {
    }

    /** shouldCloseOnEsc. */
    public boolean method_25422() {
        return true;
    }

    /** close. */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    /** removed: the screen is no longer shown. */
    public void method_25432() {
    }

    /** mouseClicked: the child under the mouse gets the click and the focus. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : this.children) {
            if (child.method_25402(click, doubled)) {
                this.focused = child;
                this.dragging = click.method_74245() == 0;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased. */
    public boolean method_25406(class_11909 click) {
        this.dragging = false;
        return this.focused != null && this.focused.method_25406(click);
    }

    /** mouseDragged: to the focused child while the button is held. */
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return this.focused != null && this.dragging && this.focused.method_25403(click, offsetX, offsetY);
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed: Escape closes the screen, other keys go to the focused child. */
    public boolean method_25404(class_11908 input) {
        if (input.method_74228() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return this.focused != null && this.focused.method_25404(input);
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        return this.focused != null && this.focused.method_25400(input);
    }
}
