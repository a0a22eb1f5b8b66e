// Stand-in for the game's clickable widget (yarn: ClickableWidget): a box with a message that takes input.
package net.minecraft;

public abstract class class_339 {
    protected int field_22760;
    protected int field_22761;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;
    public boolean field_22764 = true;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (this.field_22764) {
            method_48579(context, mouseX, mouseY, deltaTicks);
        }
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks);

    /** isMouseOver. */
    public boolean method_25405(double mouseX, double mouseY) {
        return this.field_22763 && this.field_22764 && mouseX >= this.field_22760 && mouseY >= this.field_22761
                && mouseX < this.field_22760 + this.field_22758 && mouseY < this.field_22761 + this.field_22759;
    }

    /** mouseClicked: a left click on the widget runs onClick. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        // A left click inside the widget runs method_25348 here without the click sound the game
        // plays before it.
        if (click.method_74245() == 0 && method_25405(click.comp_4798(), click.comp_4799())) {
            method_25348(click, doubled);
            return true;
        }
        return false;
    }

    /** onClick. */
    public void method_25348(class_11909 click, boolean doubled) {
    }

    /** mouseReleased. */
    public boolean method_25406(class_11909 click) {
        return false;
    }

    /** mouseDragged. */
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    /** keyPressed. */
    public boolean method_25404(class_11908 input) {
        return false;
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        return false;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** getMessage. */
    public class_2561 method_25369() {
        return this.message;
    }
}
