// Stand-in for the game's render tick counter (yarn: RenderTickCounter).
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    /** getTickProgress(ignoreFreeze): how far the frame is into the next tick. */
    float method_60637(boolean ignoreFreeze);
}
