// Stand-in for the game's player inventory (yarn: PlayerInventory): 36 slots, the selected one, and the equipment.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_1661 {
    private final class_1657 player;
    private final List<class_1799> main = new ArrayList<>();
    public int field_7545;

    public class_1661(class_1657 player) {
        this.player = player;
        for (int i = 0; i < 36; i++) {
            this.main.add(class_1799.field_8037);
        }
    }

    /** getMainHandStack: the stack in the selected hotbar slot. */
    public class_1799 method_7391() {
        return this.main.get(this.field_7545);
    }

    /** getStack(slot). */
    public class_1799 method_5438(int slot) {
        // Only slots 0 to 35 exist here, so higher indices throw, unlike the game, which maps them
        // to equipment slots.
        return this.main.get(slot);
    }

    /** setStack(slot, stack). */
    public void method_5447(int slot, class_1799 stack) {
        this.main.set(slot, stack);
    }

    /** contains(predicate): any stack of the inventory or the equipment. */
    public boolean method_55753(Predicate<class_1799> predicate) {
        for (class_1799 stack : this.main) {
            if (!stack.method_7960() && predicate.test(stack)) {
                return true;
            }
        }
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = this.player.method_6118(slot);
            if (slot != class_1304.field_6173 && !stack.method_7960() && predicate.test(stack)) {
                return true;
            }
        }
        return false;
    }
}
