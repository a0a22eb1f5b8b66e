package me.zalrivo.rendering;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Object pooling for renderer instances to reduce allocation overhead.
 * <p>
 * Reuses CircleRenderer and LineRenderer instances across frames
 * instead of creating new ones each time render() is called.
 */
@Environment(EnvType.CLIENT)
public class RendererPool {
    private static final Queue<CircleRenderer> CIRCLE_POOL = new ConcurrentLinkedQueue<>();
    private static final Queue<LineRenderer> LINE_POOL = new ConcurrentLinkedQueue<>();
    /**
     * Caps how many idle renderers each pool keeps; extra returned instances are simply dropped
     * for garbage collection.
     */
    private static final int MAX_POOL_SIZE = 10;

    /**
     * Gets or creates a CircleRenderer from the pool.
     *
     * @return a CircleRenderer instance (reset to initial state)
     */
    public static CircleRenderer borrowCircleRenderer() {
        // An empty queue yields null, in which case a fresh renderer is made, so borrowing never
        // fails.
        CircleRenderer renderer = CIRCLE_POOL.poll();
        if (renderer == null) {
            renderer = new CircleRenderer();
        }
        return renderer;
    }

    /**
     * Returns a CircleRenderer to the pool if below max capacity.
     *
     * @param renderer the renderer to return
     */
    public static void returnCircleRenderer(CircleRenderer renderer) {
        // The size check and offer are not atomic, so concurrent returns can push the pool
        // slightly past MAX_POOL_SIZE.
        if (renderer != null && CIRCLE_POOL.size() < MAX_POOL_SIZE) {
            // Reset happens on return rather than on borrow, so anything taken from the pool is
            // already in its initial state.
            renderer.reset();
            CIRCLE_POOL.offer(renderer);
        }
    }

    /**
     * Gets or creates a LineRenderer from the pool.
     *
     * @return a LineRenderer instance (reset to initial state)
     */
    public static LineRenderer borrowLineRenderer() {
        LineRenderer renderer = LINE_POOL.poll();
        if (renderer == null) {
            renderer = new LineRenderer();
        }
        return renderer;
    }

    /**
     * Returns a LineRenderer to the pool if below max capacity.
     *
     * @param renderer the renderer to return
     */
    public static void returnLineRenderer(LineRenderer renderer) {
        if (renderer != null && LINE_POOL.size() < MAX_POOL_SIZE) {
            renderer.reset();
            LINE_POOL.offer(renderer);
        }
    }

    /**
     * Gets pool statistics for debugging.
     *
     * @return array [circlePoolSize, linePoolSize]
     */
    public static int[] getPoolSizes() {
        return new int[]{CIRCLE_POOL.size(), LINE_POOL.size()};
    }

    /**
     * Clears all pools.
     */
    public static void clearPools() {
        CIRCLE_POOL.clear();
        LINE_POOL.clear();
    }

    /**
     * Pre-populates the pools with initial renderers.
     *
     * @param count number of renderers to pre-create
     */
    public static void prePopulatePools(int count) {
        // Adds to whatever is already queued without checking current size, so calling this twice
        // can exceed the cap.
        for (int i = 0; i < Math.min(count, MAX_POOL_SIZE); i++) {
            CIRCLE_POOL.offer(new CircleRenderer());
        }
        for (int i = 0; i < Math.min(count, MAX_POOL_SIZE); i++) {
            LINE_POOL.offer(new LineRenderer());
        }
    }
}
