package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a String field as a file path box, optionally with a browse button and checks on the path.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface FilePathField {
    boolean showBrowseButton() default false;

    String placeholder() default "Select path...";

    /**
     * Both path checks are off by default.
     */
    boolean validateExists() default false;

    boolean validateWritable() default false;

    /**
     * Set this for paths that must name a directory instead of a file.
     */
    boolean isDirectory() default false;
}
