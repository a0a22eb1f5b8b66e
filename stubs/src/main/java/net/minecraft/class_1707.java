// Stand-in for the game's generic container handler (yarn: GenericContainerScreenHandler): rows of nine slots.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(int syncId, int rows) {
        super(syncId);
        this.rows = rows;
        // Only the container's own slots are added here, unlike the game, which also adds the
        // player's inventory slots.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                method_7621(new class_1735(column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
    }

    /** getRows. */
    public int method_17388() {
        return this.rows;
    }
}
