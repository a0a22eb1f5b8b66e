/*
 * Declares a runtime-visible field annotation. It carries an optional key, a default written as a
 * string, a persistence flag that is true unless set, and a category that defaults to "general".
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
public @interface ConfigField {
    String value() default "";
    
    String defaultValue() default "";
    
    boolean persistent() default true;
    
    String category() default "general";
}
