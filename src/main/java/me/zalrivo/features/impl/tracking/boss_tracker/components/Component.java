/*
 * Single-method contract for boss tracker parts that draw themselves from a class_332 and a
 * class_9779.
 */
package me.zalrivo.features.impl.tracking.boss_tracker.components;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public interface Component {
    void draw(class_332 context, class_9779 tickCounter);
}
