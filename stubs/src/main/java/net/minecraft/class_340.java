// Stand-in for the game's debug HUD (yarn: DebugHud), toggled with F3.
package net.minecraft;

public class class_340 {
    private boolean showDebugHud;

    /** shouldShowDebugHud. */
    public boolean method_53536() {
        return this.showDebugHud;
    }

    /** toggleDebugHud. */
    public void method_53539() {
        this.showDebugHud = !this.showDebugHud;
    }
}
