package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a String field as a sound id box that can preview the sound.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface SoundField {
    String placeholder() default "";

    boolean enablePlayback() default true;

    /**
     * Checking the id is off by default.
     */
    boolean validateSound() default false;

    /**
     * Volume and pitch are floats at 1.0, so a preview plays at normal volume and pitch unless
     * changed.
     */
    float defaultVolume() default 1.0f;

    float defaultPitch() default 1.0f;
}
