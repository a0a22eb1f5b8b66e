/*
 * Intercepts three option methods, but only for an option whose field_38280 text equals the string
 * method_4662 gives for "options.gamma"; every other option is left untouched. For that option,
 * the codec becomes a plain Codec.DOUBLE, and setValue stores the value straight into field_37868
 * and cancels the original. getValue then returns that field, so the original handling of the
 * value is skipped on every path.
 */
package me.zalrivo.mixins;

import com.mojang.serialization.Codec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_7172.class)
public class MixinSimpleOption<T> {
    @Shadow @Final private class_2561 field_38280;

    @Shadow private T field_37868;

    @Inject(method = "method_42404", at = @At("HEAD"), cancellable = true)
    private void getCodec(CallbackInfoReturnable<Codec<Double>> cir) {
        // The match compares displayed text, so it holds only while field_38280 renders to exactly
        // the string method_4662 returns for that key.
        if (this.field_38280.getString().equals(class_1074.method_4662("options.gamma"))) {
            cir.setReturnValue(Codec.DOUBLE);
        }
    }

    @Inject(method = "method_41748", at = @At("HEAD"), cancellable = true)
    private void setValue(T value, CallbackInfo ci) {
        if (this.field_38280.getString().equals(class_1074.method_4662("options.gamma"))) {
            this.field_37868 = value;
            ci.cancel();
        }
    }

    @Inject(method = "method_41753", at = @At("HEAD"), cancellable = true)
    private void getValue(CallbackInfoReturnable<T> cir) {
        if (this.field_38280.getString().equals(class_1074.method_4662("options.gamma"))) {
            cir.setReturnValue(this.field_37868);
        }
    }
}
