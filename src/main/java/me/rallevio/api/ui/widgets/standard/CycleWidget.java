package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.options.OptionCycleWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Top-level choice between the given String options: the option cycle bar under its label line.
 */
@Environment(EnvType.CLIENT)
public class CycleWidget extends OptionCycleWidget {

    /**
     * Options pass through unchanged; a field's default should equal one of them exactly.
     */
    public CycleWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, String[] options) {
        super(fieldAnnotation, fieldName, fieldType, initialValue, options);
    }
}
