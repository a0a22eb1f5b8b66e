// Stand-in for the loader API's WorldRenderContext: what a world render event listener gets.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_12076;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_757;

public interface WorldRenderContext {
    class_757 gameRenderer();

    class_12076 worldState();

    class_638 world();

    class_4587 matrices();

    class_4597 consumers();
}
