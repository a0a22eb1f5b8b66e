package me.rallevio.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks a field as a configuration value. An empty name shows the field name, and an empty
 * description shows no tooltip. Fields inside a nested settings object leave category out.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface ConfigField {
    String category() default "";

    /**
     * Fields that give only a description, such as each enabled flag, are labelled with their own
     * field name.
     */
    String name() default "";

    String description() default "";

    /**
     * Top-level enabled flags use 0 so they come first, and fields of nested settings objects
     * start at 1.
     */
    int order() default 0;

    boolean hidden() default false;

    boolean readOnly() default false;
}
