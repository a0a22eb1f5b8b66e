// Stand-in for the game's block type (yarn: Block).
package net.minecraft;

public class class_2248 {
    private final class_2960 id;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_2960 id) {
        this.id = id;
    }

    /** getDefaultState. */
    public class_2680 method_9564() {
        return this.defaultState;
    }

    @Override
    public String toString() {
        return this.id.toString();
    }
}
