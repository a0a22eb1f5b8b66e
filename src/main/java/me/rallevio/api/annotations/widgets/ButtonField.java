package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows the field as a button of the given size and text.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface ButtonField {
    /**
     * RUNTIME retention keeps these values readable by reflection; with CLASS retention they would
     * be gone at run time.
     */
    int width() default 100;

    int height() default 20;

    String buttonText() default "Click Me";
}
