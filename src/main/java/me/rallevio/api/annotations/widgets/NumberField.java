package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a numeric field as a number box, clamped to min..max and rounded to step.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface NumberField {
    /**
     * This is -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double. The
     * defaults span every finite double.
     */
    double min() default -Double.MAX_VALUE;

    double max() default Double.MAX_VALUE;

    double step() default 1.0;

    int decimals() default 0;

    String unit() default "";
}
