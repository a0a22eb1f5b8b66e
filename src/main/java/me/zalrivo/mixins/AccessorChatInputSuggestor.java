/*
 * Mixin accessor that exposes class_4717's private field_21599 as getTextField to code that casts
 * a class_4717 to this interface.
 */
package me.zalrivo.mixins;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_4717.class)
public interface AccessorChatInputSuggestor {
    @Accessor("field_21599")
    class_342 getTextField();
}
