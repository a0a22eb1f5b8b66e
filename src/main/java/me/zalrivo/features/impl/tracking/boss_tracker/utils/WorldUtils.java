/*
 * Holds one shared class_5321 key, built once from class_7924.field_41223 and the identifier
 * "realm2", so other code can compare against it without rebuilding it.
 */
package me.zalrivo.features.impl.tracking.boss_tracker.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

@Environment(EnvType.CLIENT)
public class WorldUtils {
    public static final class_5321<class_1937> realmRegistryKey = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("realm2"));
}
