package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.KeyBindingField;
import me.rallevio.api.ui.widgets.options.OptionKeyBindingWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Top-level key binding: the option key binding, with the label on the left of the row.
 */
@Environment(EnvType.CLIENT)
public class KeyBindingWidget extends OptionKeyBindingWidget {

    /**
     * Passes the KeyBindingField on unchanged; all behaviour comes from OptionKeyBindingWidget.
     */
    public KeyBindingWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, KeyBindingField annotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue, annotation);
    }
}
