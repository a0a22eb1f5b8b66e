/*
 * Mixin accessor that exposes class_337's private field_2060 map, keyed by UUID, as getBossBars to
 * code that casts a class_337 to this interface.
 */
package me.zalrivo.mixins;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_337.class)
public interface AccessorBossBars {
    @Accessor("field_2060")
    Map<UUID, class_345> getBossBars();
}
