// Stand-in for the game's ordered render command queue (yarn: OrderedRenderCommandQueue): model draws of a frame.
package net.minecraft;

public interface class_11659 {
    /** Queues one model to draw, described as its [draw] line. */
    void submitModel(String description);
}
