package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.options.OptionWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Top-level row for a field of a type no other widget edits: the label and the value's text.
 */
@Environment(EnvType.CLIENT)
public class DefaultWidget extends OptionWidget {

    /**
     * Adds no behaviour: a 16px row that shows the value's text and takes no input.
     */
    public DefaultWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
    }
}
