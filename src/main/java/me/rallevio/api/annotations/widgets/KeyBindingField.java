package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a String field as a key binding that is set by pressing a key.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface KeyBindingField {
    String defaultKeyName() default "None";

    /**
     * All four key groups are allowed by default. Each flag set to false narrows which presses can
     * be recorded.
     */
    boolean allowModifiers() default true;

    boolean allowMouseButtons() default true;

    boolean allowFunctionKeys() default true;

    boolean allowSpecialKeys() default true;
}
