// Stand-in for the game's world (yarn: World): its registry key, biome and blocks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private final class_5321<class_1937> registryKey;
    private final class_6880<class_1959> biome;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    protected class_1937(class_5321<class_1937> registryKey, class_2960 biome) {
        this.registryKey = registryKey;
        this.biome = new class_6880<>(class_5321.method_29179(class_7924.field_41236, biome), new class_1959());
    }

    /** getRegistryKey. */
    public class_5321<class_1937> method_27983() {
        return this.registryKey;
    }

    /** getBiome(pos): the world's one biome. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return this.biome;
    }

    /** getBlockState: air where nothing was placed. */
    public class_2680 method_8320(class_2338 pos) {
        return this.blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** setBlockState. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        // Always true in this stub, unlike the game, which gives false when the state did not
        // change.
        this.blocks.put(pos, state);
        return true;
    }
}
