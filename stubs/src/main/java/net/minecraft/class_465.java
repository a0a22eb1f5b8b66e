// Stand-in for the game's handled screen (yarn: HandledScreen): a container screen over a screen handler.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    /** getScreenHandler. */
    public T method_17577() {
        return this.field_2797;
    }

    /** render: the title and the stacks in their slots. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_27535(this.field_22793, this.field_22785, this.field_2776 + 8, this.field_2800 + 6, 0xFF404040);
        for (class_1735 slot : this.field_2797.field_7761) {
            context.method_51427(slot.method_7677(), this.field_2776 + slot.field_7873, this.field_2800 + slot.field_7872);
        }
    }

    /** close: the player closes the container. */
    @Override
    public void method_25419() {
        this.field_22787.field_1724.method_7346();
    }

    /** removed: the handler is closed for the player. */
    @Override
    public void method_25432() {
        if (this.field_22787.field_1724 != null) {
            this.field_2797.method_7595(this.field_22787.field_1724);
        }
    }
}
