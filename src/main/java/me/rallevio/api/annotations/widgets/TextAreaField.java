/*
 * Declares the options of a multi-line text area: a limit on lines and on characters per line, and
 * switches for line numbers and a character count, each with a default so the annotation can be
 * used bare.
 */
package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a String field as a multi-line text area.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface TextAreaField {
    int maxLines() default 10;

    int maxLineLength() default 100;

    boolean showLineNumbers() default false;

    boolean showCharacterCount() default false;
}
