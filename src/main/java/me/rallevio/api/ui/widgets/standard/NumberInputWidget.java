package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.NumberField;
import me.rallevio.api.ui.widgets.options.OptionNumberInputWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Top-level number box: the option number box, with the label on the left of the row.
 */
@Environment(EnvType.CLIENT)
public class NumberInputWidget extends OptionNumberInputWidget {

    /**
     * Passes the NumberField on unchanged; all behaviour comes from OptionNumberInputWidget.
     */
    public NumberInputWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, NumberField annotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue, annotation);
    }
}
