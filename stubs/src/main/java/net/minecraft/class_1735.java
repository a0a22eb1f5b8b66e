// Stand-in for the game's container slot (yarn: Slot): an index, a place on screen and its stack.
package net.minecraft;

public class class_1735 {
    public final int field_7874;
    public final int field_7873;
    public final int field_7872;
    private class_1799 stack = class_1799.field_8037;

    public class_1735(int index, int x, int y) {
        this.field_7874 = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getStack. */
    public class_1799 method_7677() {
        return this.stack;
    }

    /** setStack. */
    public void method_7673(class_1799 stack) {
        this.stack = stack;
    }

    /** hasStack. */
    public boolean method_7681() {
        return !this.stack.method_7960();
    }
}
