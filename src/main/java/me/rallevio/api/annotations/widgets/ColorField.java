package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows an int field as a colour picker; includeAlpha keeps the alpha byte.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface ColorField {
    /**
     * When false the alpha byte is not kept, so 0xFF4C2882 keeps only 4C2882.
     */
    boolean includeAlpha() default true;
}
