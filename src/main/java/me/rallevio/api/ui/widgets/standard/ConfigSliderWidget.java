package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.options.OptionSliderWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Top-level numeric slider: the option slider, whose label and value line sits above the track.
 * Without a SliderField it uses the range of the field's type.
 */
@Environment(EnvType.CLIENT)
public class ConfigSliderWidget extends OptionSliderWidget {

    /**
     * Adds no behaviour; layout, range and input all come from OptionSliderWidget.
     */
    public ConfigSliderWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
    }
}
