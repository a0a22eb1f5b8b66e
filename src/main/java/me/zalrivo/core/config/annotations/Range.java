/*
 * Runtime field annotation giving a numeric min, max and step, with a step of 1.0 when unset.
 */
package me.zalrivo.core.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Range {
    /**
     * Double.MIN_VALUE is the smallest positive double, so an unset min sits just above zero
     * rather than at a negative value.
     */
    double min() default Double.MIN_VALUE;
    double max() default Double.MAX_VALUE;
    double step() default 1.0;
}
