/*
 * Builds a configuration UI widget for a reflected field. create checks the widget annotations in
 * a fixed priority order and returns the first match. If none is present, it falls back to
 * createByType, which chooses by the field's Java type and, for ints, its name. isNumericType is
 * shared by the type fallback and getDefaultHeight, and shouldRenderField decides separately
 * whether a field is shown at all.
 */
package me.rallevio.api.ui;

import java.lang.reflect.Field;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ButtonField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.CycleField;
import me.rallevio.api.annotations.widgets.DropdownField;
import me.rallevio.api.annotations.widgets.FilePathField;
import me.rallevio.api.annotations.widgets.KeyBindingField;
import me.rallevio.api.annotations.widgets.NestedConfig;
import me.rallevio.api.annotations.widgets.NumberField;
import me.rallevio.api.annotations.widgets.SliderField;
import me.rallevio.api.annotations.widgets.TextAreaField;
import me.rallevio.api.annotations.widgets.TextField;
import me.rallevio.api.annotations.widgets.ToggleField;
import me.rallevio.api.ui.widgets.common.ConfigWidget;
import me.rallevio.api.ui.widgets.master.MasterNestedWidget;
import me.rallevio.api.ui.widgets.master.MasterToggleWidget;
import me.rallevio.api.ui.widgets.standard.ButtonWidget;
import me.rallevio.api.ui.widgets.standard.ColorWidget;
import me.rallevio.api.ui.widgets.standard.ConfigSliderWidget;
import me.rallevio.api.ui.widgets.standard.CycleWidget;
import me.rallevio.api.ui.widgets.standard.DefaultWidget;
import me.rallevio.api.ui.widgets.standard.DropdownWidget;
import me.rallevio.api.ui.widgets.standard.FilePathWidget;
import me.rallevio.api.ui.widgets.standard.KeyBindingWidget;
import me.rallevio.api.ui.widgets.standard.NumberInputWidget;
import me.rallevio.api.ui.widgets.standard.TextAreaWidget;
import me.rallevio.api.ui.widgets.standard.TextWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Factory for creating UI widgets based on field types and annotations
 */
@Environment(EnvType.CLIENT)
public class WidgetFactory {

    /**
     * Creates a widget for the given field
     */
    public static ConfigWidget create(Field field, ConfigField fieldAnnotation, Object initialValue) {
        String fieldName = field.getName();
        Class<?> fieldType = field.getType();

        // Check annotations for widget preferences (in order of preference)
        if (field.isAnnotationPresent(ToggleField.class)) {
            // Toggle is tested first, so a field carrying both ToggleField and SliderField gets a
            // toggle. Unlike most widgets, it receives the Field itself as well as its name and
            // type.
            return new MasterToggleWidget(fieldAnnotation, fieldName, fieldType, initialValue, field);
        }

        if (field.isAnnotationPresent(SliderField.class)) {
            return new ConfigSliderWidget(fieldAnnotation, fieldName, fieldType, initialValue);
        }

        if (field.isAnnotationPresent(ColorField.class)) {
            // The ColorField annotation instance is passed so the widget can read its settings;
            // here it is always non-null.
            return new ColorWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(ColorField.class));
        }

        if (field.isAnnotationPresent(NumberField.class)) {
            return new NumberInputWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(NumberField.class));
        }

        if (field.isAnnotationPresent(KeyBindingField.class)) {
            return new KeyBindingWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(KeyBindingField.class));
        }

        if (field.isAnnotationPresent(FilePathField.class)) {
            return new FilePathWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(FilePathField.class));
        }

        if (field.isAnnotationPresent(TextAreaField.class)) {
            return new TextAreaWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(TextAreaField.class));
        }

        if (field.isAnnotationPresent(NestedConfig.class)) {
            // The Field is handed over whole, as for the toggle above.
            return new MasterNestedWidget(fieldAnnotation, fieldName, fieldType, initialValue, field);
        }

        if (field.isAnnotationPresent(ButtonField.class)) {
            return new ButtonWidget(fieldAnnotation, fieldName, fieldType, initialValue);
        }

        if (field.isAnnotationPresent(DropdownField.class)) {
            return new DropdownWidget(fieldAnnotation, fieldName, fieldType, initialValue);
        }

        if (field.isAnnotationPresent(CycleField.class)) {
            CycleField cycleAnnotation = field.getAnnotation(CycleField.class);
            // Only the options array is taken from the annotation; the widget gets the choices
            // directly rather than the annotation.
            return new CycleWidget(fieldAnnotation, fieldName, fieldType, initialValue, cycleAnnotation.options());
        }

        // Type-based widget creation
        return createByType(field, fieldAnnotation, fieldName, fieldType, initialValue);
    }

    /**
     * Creates a widget based on the field type
     */
    private static ConfigWidget createByType(Field field, ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        // Boolean fields
        if (fieldType == boolean.class || fieldType == Boolean.class) {
            // Booleans are tested before everything else, so an unannotated boolean or Boolean
            // field becomes a master toggle, the same widget ToggleField selects.
            return new MasterToggleWidget(fieldAnnotation, fieldName, fieldType, initialValue, field);
        }

        // Color-like integer fields, checked before the numeric ones so they get a colour picker
        if ((fieldType == int.class || fieldType == Integer.class) &&
                (fieldName.toLowerCase().contains("color") || fieldName.toLowerCase().contains("colour"))) {
            // This test must stay ahead of isNumericType, which would otherwise claim the int.
            // Matching is case-insensitive on the name: "backgroundColor" becomes
            // "backgroundcolor", which contains "color". Since create already returned for any
            // field with ColorField, the annotation passed here is null. Long or other numeric
            // colour fields do not match and get a number input.
            return new ColorWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(ColorField.class));
        }

        // Numeric fields
        if (isNumericType(fieldType)) {
            // NumberField was handled in create, so the annotation here is null.
            return new NumberInputWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(NumberField.class));
        }

        // String fields
        if (fieldType == String.class) {
            // TextField is never checked in create, so this is the only path that passes a
            // possibly non-null TextField annotation to a widget.
            return new TextWidget(fieldAnnotation, fieldName, fieldType, initialValue, field.getAnnotation(TextField.class));
        }

        // Runnable callback fields - render as buttons
        if (fieldType == Runnable.class) {
            return new ButtonWidget(fieldAnnotation, fieldName, fieldType, initialValue);
        }

        // Enum fields
        if (fieldType.isEnum()) {
            // Enums become dropdowns without needing DropdownField.
            return new DropdownWidget(fieldAnnotation, fieldName, fieldType, initialValue);
        }

        // Default fallback
        return new DefaultWidget(fieldAnnotation, fieldName, fieldType, initialValue);
    }

    /**
     * Checks if the given type is a numeric type
     */
    private static boolean isNumericType(Class<?> type) {
        // Primitive and boxed forms both count. char and Character are not included, so
        // unannotated char fields fall through to DefaultWidget.
        return type == int.class || type == Integer.class ||
                type == long.class || type == Long.class ||
                type == float.class || type == Float.class ||
                type == double.class || type == Double.class ||
                type == short.class || type == Short.class ||
                type == byte.class || type == Byte.class;
    }

    /**
     * Gets the preferred height for a given widget type
     */
    public static int getDefaultHeight(Class<?> fieldType) {
        // The result depends only on the type and ignores annotations, so it need not match the
        // widget create picks. A String field with FilePathField still gets 40 here.
        if (fieldType == boolean.class || fieldType == Boolean.class) {
            return 20;
        } else if (isNumericType(fieldType)) {
            return 40;
        } else if (fieldType == String.class) {
            return 40;
        } else {
            // Every type not listed above, including enums and Runnable, defaults to 20.
            return 20;
        }
    }

    /**
     * Checks if a field should be rendered based on its annotations
     */
    public static boolean shouldRenderField(Field field) {
        ConfigField annotation = field.getAnnotation(ConfigField.class);
        // Fields without ConfigField are never rendered, even if they carry a widget annotation.
        if (annotation == null) return false;

        // Read-only fields are excluded just like hidden ones, so a read-only field is not shown
        // at all rather than shown disabled.
        return !annotation.hidden() && !annotation.readOnly();
    }
}
