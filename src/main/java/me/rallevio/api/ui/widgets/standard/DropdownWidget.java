package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.options.OptionDropdownWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Top-level drop-down for an enum field: the option drop-down, with the label on the left of the
 * row.
 */
@Environment(EnvType.CLIENT)
public class DropdownWidget extends OptionDropdownWidget {

    /**
     * Adds no behaviour; drawing and input come from OptionDropdownWidget.
     */
    public DropdownWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
    }
}
