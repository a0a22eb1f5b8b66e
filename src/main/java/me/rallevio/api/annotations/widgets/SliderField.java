package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a numeric field as a slider from min to max, snapped to step and shown with the given
 * decimals.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface SliderField {
    /**
     * With the defaults the slider has 101 positions, 0 to 100 in steps of 1.
     */
    double min() default 0.0;

    double max() default 100.0;

    double step() default 1.0;

    int decimals() default 0;
}
