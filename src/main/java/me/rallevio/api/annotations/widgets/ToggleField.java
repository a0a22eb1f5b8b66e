package me.rallevio.api.annotations.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shows a boolean field as a toggle; a top-level toggle bar shows enabledText or disabledText as
 * its label.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface ToggleField {
    boolean useSwitch() default true;

    /**
     * For a top-level toggle bar the label swaps between these two texts as the value changes,
     * instead of using a fixed name.
     */
    String enabledText() default "Enabled";

    String disabledText() default "Disabled";
}
