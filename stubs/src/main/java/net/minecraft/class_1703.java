// Stand-in for the game's screen handler (yarn: ScreenHandler): the slots of an open container.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    /** addSlot. */
    protected class_1735 method_7621(class_1735 slot) {
        this.field_7761.add(slot);
        return slot;
    }

    /** onClosed(player). */
    public void method_7595(class_1657 player) {
    }
}
