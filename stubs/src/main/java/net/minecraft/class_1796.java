// Stand-in for the game's item cooldown manager (yarn: ItemCooldownManager), counted in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, int[]> entries = new HashMap<>();
    private int tick;

    /** isCoolingDown(stack). */
    public boolean method_7904(class_1799 stack) {
        return method_7905(stack, 0.0f) > 0.0f;
    }

    /** getCooldownProgress(stack, tickProgress): 1 at the start, down to 0 at the end. */
    public float method_7905(class_1799 stack, float tickProgress) {
        // Cooldowns are keyed by item here, unlike the game, which keys them by the stack's
        // cooldown group.
        int[] entry = this.entries.get(stack.method_7909());
        if (entry == null) {
            return 0.0f;
        }
        float total = entry[1] - entry[0];
        float left = entry[1] - (this.tick + tickProgress);
        return Math.max(0.0f, Math.min(1.0f, left / total));
    }

    /** set(stack, duration ticks). */
    public void method_7906(class_1799 stack, int duration) {
        this.entries.put(stack.method_7909(), new int[] {this.tick, this.tick + duration});
    }

    /** update: one tick passes; finished cooldowns are removed. */
    public void method_7903() {
        this.tick++;
        this.entries.values().removeIf(entry -> entry[1] <= this.tick);
    }
}
