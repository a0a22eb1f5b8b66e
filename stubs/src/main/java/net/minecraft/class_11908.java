// Stand-in for the game's key input (yarn: KeyInput): key code, scancode and modifiers.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    /** The GLFW key code. */
    public int method_74228() {
        return this.comp_4795;
    }
}
