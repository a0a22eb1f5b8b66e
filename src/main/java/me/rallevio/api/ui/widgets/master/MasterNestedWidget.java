/*
 * Builds and drives a collapsible settings block for one nested config object whose boolean
 * "enabled" field is controlled by a header bar: left-clicking the header flips that field, and
 * right-clicking shows or hides one child widget per other annotated field. At construction the
 * nested object is read by reflection, a child widget is created for each eligible field, and each
 * child gets a callback that writes its new value back into the nested object and notifies
 * listeners. Render, mouse, key and character events are laid out and routed top to bottom through
 * the same arithmetic: header height, padding, then each child's preferred height plus spacing.
 * The header color animates over a fixed time whenever the enabled state changes, whether the
 * change came from a click or from outside.
 */
package me.rallevio.api.ui.widgets.master;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
import me.rallevio.api.annotations.widgets.SoundField;
import me.rallevio.api.annotations.widgets.TextAreaField;
import me.rallevio.api.annotations.widgets.TextField;
import me.rallevio.api.annotations.widgets.ToggleField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;
import me.rallevio.api.ui.widgets.common.ConfigWidget;
import me.rallevio.api.ui.widgets.options.OptionButtonWidget;
import me.rallevio.api.ui.widgets.options.OptionColorWidget;
import me.rallevio.api.ui.widgets.options.OptionCycleWidget;
import me.rallevio.api.ui.widgets.options.OptionDropdownWidget;
import me.rallevio.api.ui.widgets.options.OptionFilePathWidget;
import me.rallevio.api.ui.widgets.options.OptionKeyBindingWidget;
import me.rallevio.api.ui.widgets.options.OptionNumberInputWidget;
import me.rallevio.api.ui.widgets.options.OptionSliderWidget;
import me.rallevio.api.ui.widgets.options.OptionSoundWidget;
import me.rallevio.api.ui.widgets.options.OptionTextAreaWidget;
import me.rallevio.api.ui.widgets.options.OptionTextWidget;
import me.rallevio.api.ui.widgets.options.OptionToggleWidget;
import me.rallevio.api.ui.widgets.options.OptionWidget;
import me.rallevio.api.ui.widgets.standard.NestedWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Special widget implementation for master nested toggles that have an "enabled"
 * field and other options. Provides special left-click behavior (toggle entire
 * feature)
 * and right-click behavior (expand/collapse to show options).
 */
@Environment(EnvType.CLIENT)
public class MasterNestedWidget extends AbstractConfigWidget {
    /**
     * Null when built by the constructor that receives no Field.
     */
    private final NestedConfig nestedAnnotation;
    /**
     * Whether the option list is shown; it changes the preferred height, so every change runs
     * onLayoutChanged.
     */
    private boolean expanded = false;
    /**
     * Cached copy of the nested object's "enabled" field, refreshed by syncWithValue on
     * construction and on every frame.
     */
    private boolean toggledOn = false;
    /**
     * Runs from 0 to 1 after a toggle; 1 means no animation is running, so the header starts in
     * its settled color.
     */
    private float animationProgress = 1.0f;
    /**
     * Wall-clock time in milliseconds at which the current color animation started.
     */
    private long animationStartTime = 0;
    /**
     * Length of the header color animation in milliseconds.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * One widget per annotated field other than "enabled", in the order getDeclaredFields returned
     * them; that order sets the vertical layout and hit testing.
     */
    private final List<ConfigWidget> optionWidgets = new ArrayList<>();

    /**
     * The child that handled the last mouse press; drag and release events go only to it until the
     * release clears it.
     */
    private ConfigWidget activeDraggingWidget = null;

    /**
     * Set by the owner so it can lay out again when this widget's height changes through expand or
     * collapse.
     */
    private Runnable onLayoutChanged;

    /**
     * Fixed header bar height; clicks with mouseY from 0 to this value inclusive land on the
     * header.
     */
    private static final int HEADER_HEIGHT = 16;
    private static final int WIDGET_PADDING = 2;
    private static final int OPTION_SPACING = 2;

    /**
     * Both constructors call the super constructor first, so getValue returns the nested object
     * before properties are initialised and child widgets are built from it.
     */
    public MasterNestedWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType,
            Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.nestedAnnotation = null;
        initializeProperties();
        createOptionWidgets();
    }

    public MasterNestedWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType,
            Object initialValue, Field field) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        // Reads the NestedConfig annotation from the declaring field, if present, otherwise null.
        this.nestedAnnotation = field.getAnnotation(NestedConfig.class);
        initializeProperties();
        createOptionWidgets();
    }

    /**
     * Starts collapsed and copies the current enabled state; because toggledOn begins false, an
     * enabled object also starts the toggle animation here.
     */
    private void initializeProperties() {
        this.expanded = false;
        syncWithValue();
    }

    /**
     * Any exception thrown while building is swallowed, leaving whatever widgets were added before
     * it and skipping the two follow-up steps at the end.
     */
    private void createOptionWidgets() {
        try {
            // Returns without building anything when the nested object is null; the follow-up
            // steps still run on the empty list.
            Object nestedObject = getValue();
            if (nestedObject != null) {
                // Only fields declared on the nested object's own class are scanned; inherited
                // fields are not.
                Field[] fields = nestedObject.getClass().getDeclaredFields();

                for (Field field : fields) {
                    if (field.isAnnotationPresent(ConfigField.class)) {

                        // The "enabled" field is left out because the header bar already controls
                        // it.
                        if (!field.getName().equals("enabled")) {
                            ConfigField fieldAnnotation = field.getAnnotation(ConfigField.class);
                            // Needed so private fields of the nested object can be read and,
                            // later, written from the change callback.
                            field.setAccessible(true);
                            Object fieldValue = field.get(nestedObject);

                            // A null result would be skipped, but createOptionWidget always falls
                            // back to a generic OptionWidget.
                            ConfigWidget widget = createOptionWidget(field, fieldAnnotation, fieldValue);
                            if (widget != null) {

                                // Only AbstractConfigWidget children can report edits; other
                                // ConfigWidget types are added without a write-back callback.
                                if (widget instanceof AbstractConfigWidget) {
                                    ((AbstractConfigWidget) widget).setChangeCallback((changedWidget, newValue, oldValue) -> {
                                        // The Field captured here is the same one read above, so
                                        // the edit is written to that exact field of the nested
                                        // object.
                                        updateNestedField(field, newValue);
                                        notifyValueChanged();

                                        // Keeps any sound widget's preview in step after a sibling
                                        // "volume" or "pitch" field has been edited.
                                        syncVolumePitchToSoundWidgets(field.getName(), newValue);
                                    });
                                }
                                optionWidgets.add(widget);
                            }
                        }
                    }
                }
            }

            // Marks every child enabled whatever the header state, so options stay editable while
            // the feature is switched off.
            updateOptionWidgetsEnabledState();

            // Seeds sound widgets with the current volume and pitch, since their callbacks only
            // fire on later edits.
            initializeSoundWidgetVolumePitch();
        } catch (Exception e) {
        }
    }

    /**
     * Annotations are tested in a fixed order and the first match wins; for example a field
     * carrying both SliderField and NumberField becomes a slider. Without a widget annotation the
     * choice falls back to the field's Java type.
     */
    private ConfigWidget createOptionWidget(Field field, ConfigField fieldAnnotation, Object fieldValue) {
        Class<?> fieldType = field.getType();

        if (field.isAnnotationPresent(ToggleField.class)) {
            return new OptionToggleWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
        } else if (field.isAnnotationPresent(SliderField.class)) {
            SliderField sliderAnnotation = field.getAnnotation(SliderField.class);
            return new OptionSliderWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, sliderAnnotation);
        } else if (field.isAnnotationPresent(ColorField.class)) {
            return new OptionColorWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
        } else if (field.isAnnotationPresent(NumberField.class)) {
            return new OptionNumberInputWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, field.getAnnotation(NumberField.class));
        } else if (field.isAnnotationPresent(CycleField.class)) {
            CycleField cycleAnnotation = field.getAnnotation(CycleField.class);
            return new OptionCycleWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, cycleAnnotation.options());
        } else if (field.isAnnotationPresent(DropdownField.class)) {
            return new OptionDropdownWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
        } else if (field.isAnnotationPresent(ButtonField.class)) {
            return new OptionButtonWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, field.getAnnotation(ButtonField.class));
        } else if (field.isAnnotationPresent(FilePathField.class)) {
            return new OptionFilePathWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, field.getAnnotation(FilePathField.class));
        } else if (field.isAnnotationPresent(KeyBindingField.class)) {
            return new OptionKeyBindingWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, field.getAnnotation(KeyBindingField.class));
        } else if (field.isAnnotationPresent(TextAreaField.class)) {
            return new OptionTextAreaWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, field.getAnnotation(TextAreaField.class));
        } else if (field.isAnnotationPresent(TextField.class)) {
            return new OptionTextWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
        } else if (field.isAnnotationPresent(SoundField.class)) {
            return new OptionSoundWidget(fieldAnnotation, field.getName(), fieldType, fieldValue, field.getAnnotation(SoundField.class));
        } else if (field.isAnnotationPresent(NestedConfig.class)) {
            return new NestedWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
        } else {

            // Fallback when the field has none of the widget annotations above.
            if (fieldType == boolean.class || fieldType == Boolean.class) {
                return new OptionToggleWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if ((fieldType == int.class || fieldType == Integer.class) &&
                    (field.getName().toLowerCase().contains("color") ||
                            field.getName().toLowerCase().contains("colour"))) {
                // Checked before the numeric types, which include int
                return new OptionColorWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if (isNumericType(fieldType)) {
                // Covers every primitive and boxed numeric type listed in isNumericType, apart
                // from int fields whose names contain "color" or "colour".
                return new OptionNumberInputWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if (fieldType == String.class) {

                // Plain String fields become single-line text inputs.
                return new OptionTextWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if (fieldType.isEnum()) {

                // Enum fields become dropdowns; the constructor gets only the type, from which the
                // choices would be found.
                return new OptionDropdownWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else {

                // Any other type gets the generic OptionWidget.
                return new OptionWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            }
        }
    }

    /**
     * Matches the six primitive numeric types and their boxed forms, and nothing else (char,
     * BigDecimal and similar are excluded).
     */
    private boolean isNumericType(Class<?> type) {
        return type == int.class || type == Integer.class ||
                type == long.class || type == Long.class ||
                type == float.class || type == Float.class ||
                type == double.class || type == Double.class ||
                type == short.class || type == Short.class ||
                type == byte.class || type == Byte.class;
    }

    /**
     * Collapsed, the height is just the header; expanded with children, padding is added at top
     * and bottom and spacing after each child. Example with two 20-pixel children: 16 + 2 + (20 +
     * 2) + (20 + 2) + 2 = 64.
     */
    @Override
    public int getPreferredHeight() {
        int height = HEADER_HEIGHT;

        // An expanded widget with no children keeps the collapsed height, so no empty background
        // is drawn.
        if (expanded && !optionWidgets.isEmpty()) {
            height += WIDGET_PADDING;

            for (ConfigWidget widget : optionWidgets) {
                height += widget.getPreferredHeight() + OPTION_SPACING;
            }

            height += WIDGET_PADDING;
        }

        return height;
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height,
            int mouseX, int mouseY, float delta) {
        // A disabled widget draws nothing at all, header included.
        if (!isEnabled())
            return;

        super.render(context, x, y, width, height, mouseX, mouseY, delta);

        // Done on every frame so that changes made to the enabled field outside this widget also
        // update the header and restart the animation.
        syncWithValue();

        // Advances the animation before the header is drawn, so each frame uses the current
        // progress.
        updateAnimation(delta);

        renderMasterToggle(context, x, y, width, HEADER_HEIGHT, mouseX, mouseY, delta);

        if (expanded) {
            // Options get the area below the header; the height passed in is expected to come from
            // getPreferredHeight so the background covers exactly the listed children.
            renderOptions(context, x, y + HEADER_HEIGHT, width, height - HEADER_HEIGHT, mouseX, mouseY, delta);
        }
    }

    /**
     * The bar color blends between two fixed colors and ends on 0xFF4C2882 when on and on
     * 0xFF2A2A2A when off; the two are swapped by state so every toggle animates away from the
     * previous color.
     */
    private void renderMasterToggle(class_332 context, int x, int y, int width, int height,
            int mouseX, int mouseY, float delta) {
        int colorFrom = toggledOn ? 0xFF2A2A2A : 0xFF4C2882;
        int colorTo = toggledOn ? 0xFF4C2882 : 0xFF2A2A2A;
        int barColor = getAnimatedColor(colorFrom, colorTo, animationProgress);

        context.method_25294(x, y, x + width, y + height, barColor);

        String label = getDisplayName().getString();
        class_310 client = class_310.method_1551();
        int labelWidth = client.field_1772.method_1727(label);
        // Centers the label horizontally; for example a 200-wide bar and a 60-wide label put it at
        // x + 70.
        int labelX = x + (width - labelWidth) / 2;
        // With the 16-pixel header, (16 - 8) / 2 places the text 4 pixels below the bar's top.
        int labelY = y + (height - 8) / 2;
        context.method_27535(client.field_1772, class_2561.method_43470(label), labelX, labelY, 0xFFFFFFFF);
    }

    /**
     * Children are stacked from the top with the same padding and spacing used by
     * getPreferredHeight and the mouse handlers; if one of them changes, the others must change
     * with it.
     */
    private void renderOptions(class_332 context, int x, int y, int width, int height,
            int mouseX, int mouseY, float delta) {

        // Translucent backdrop over the whole option area, drawn before the children.
        int bgColor = 0x8C000000;
        context.method_25294(x, y, x + width, y + height, bgColor);

        int currentY = y + WIDGET_PADDING;
        for (ConfigWidget widget : optionWidgets) {
            boolean originalEnabled = widget.isEnabled();
            // Each child is forced enabled while drawn and its own flag is restored afterwards, so
            // this widget's rendering never leaves its flags changed.
            widget.setEnabled(true);

            int widgetHeight = widget.getPreferredHeight();
            widget.render(context, x, currentY, width, widgetHeight, mouseX, mouseY, delta);
            currentY += widgetHeight + OPTION_SPACING;

            widget.setEnabled(originalEnabled);
        }
    }

    /**
     * mouseY is treated as relative to this widget's top; children in turn receive it relative to
     * their own tops, while mouseX is passed on unchanged.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mouseY >= 0 && mouseY <= HEADER_HEIGHT) {
            // Left click toggles the feature only while this widget is enabled; right click
            // expands or collapses in either state.
            if (button == 0 && isEnabled()) {
                toggleMasterFeature();
                return true;
            } else if (button == 1) {
                toggleExpanded();
                return true;
            }
        }

        // Collapsed widgets ignore clicks below the header.
        if (expanded && !optionWidgets.isEmpty()) {
            int contentY = HEADER_HEIGHT + WIDGET_PADDING;
            int currentY = contentY;

            for (ConfigWidget widget : optionWidgets) {
                int widgetHeight = widget.getPreferredHeight();
                // Both bounds are inclusive, so a y exactly on a child's bottom edge goes to that
                // child; the first child spans 18 to 38 when it is 20 tall, and the next one
                // starts at 40.
                if (mouseY >= currentY && mouseY <= currentY + widgetHeight) {

                    boolean originalEnabled = widget.isEnabled();
                    widget.setEnabled(true);

                    // Shifts the y into the child's own space; for example a click at 45 on a
                    // child that starts at 40 arrives as 5.
                    double relativeMouseY = mouseY - currentY;
                    boolean handled = widget.mouseClicked(mouseX, relativeMouseY, button);
                    widget.setEnabled(originalEnabled);
                    if (handled) {

                        if (widget.isFocused()) {
                            // Only one child keeps focus after a click, so key and character
                            // events reach the one just clicked.
                            unfocusAllOtherWidgets(widget);
                        }

                        // Remembered so later drag and release events reach this child even if the
                        // mouse leaves its rows.
                        this.activeDraggingWidget = widget;
                        return true;
                    }
                }
                currentY += widgetHeight + OPTION_SPACING;
            }
        }

        return false;
    }

    /**
     * The child's top is computed again with the same layout rules so the release y is in its own
     * space; the stored child is cleared on every path through this block.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {

        if (activeDraggingWidget != null) {
            int contentY = HEADER_HEIGHT + WIDGET_PADDING;
            int currentY = contentY;

            for (ConfigWidget widget : optionWidgets) {
                if (widget == activeDraggingWidget) {

                    boolean originalEnabled = widget.isEnabled();
                    widget.setEnabled(true);

                    // Uses the child's current position, which could differ from the position at
                    // press time if heights above it changed.
                    double relativeMouseY = mouseY - currentY;
                    boolean handled = widget.mouseReleased(mouseX, relativeMouseY, button);
                    widget.setEnabled(originalEnabled);
                    this.activeDraggingWidget = null;
                    return handled;
                }
                currentY += widget.getPreferredHeight() + OPTION_SPACING;
            }

            // Reached only if the stored child is no longer in the list; it is still cleared.
            this.activeDraggingWidget = null;
        }
        return false;
    }

    /**
     * Drags are routed to the child that handled the press, with y relative to its top; the stored
     * child is kept so the drag can continue until release.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {

        if (activeDraggingWidget != null) {
            int contentY = HEADER_HEIGHT + WIDGET_PADDING;
            int currentY = contentY;

            for (ConfigWidget widget : optionWidgets) {
                if (widget == activeDraggingWidget) {

                    boolean originalEnabled = widget.isEnabled();
                    widget.setEnabled(true);

                    double relativeMouseY = mouseY - currentY;
                    boolean result = widget.mouseDragged(mouseX, relativeMouseY, button, deltaX, deltaY);
                    widget.setEnabled(originalEnabled);
                    return result;
                }
                currentY += widget.getPreferredHeight() + OPTION_SPACING;
            }
        }
        return false;
    }

    /**
     * Keys are offered to each child in layout order and the first one that handles the key stops
     * the search; children are not asked whether they have focus.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {

        if (expanded && !optionWidgets.isEmpty()) {
            // Each child is briefly enabled, as in rendering, so its own disabled flag does not
            // stop key handling.
            for (ConfigWidget widget : optionWidgets) {

                boolean originalEnabled = widget.isEnabled();
                widget.setEnabled(true);
                boolean handled = widget.keyPressed(keyCode, scanCode, modifiers);
                widget.setEnabled(originalEnabled);
                if (handled)
                    return true;
            }
        }
        return false;
    }

    /**
     * Typed characters follow the same first-handler-wins rule as keyPressed and work only while
     * expanded.
     */
    @Override
    public boolean charTyped(char chr, int modifiers) {

        if (expanded && !optionWidgets.isEmpty()) {
            for (ConfigWidget widget : optionWidgets) {

                boolean originalEnabled = widget.isEnabled();
                widget.setEnabled(true);
                boolean handled = widget.charTyped(chr, modifiers);
                widget.setEnabled(originalEnabled);
                if (handled)
                    return true;
            }
        }
        return false;
    }

    /**
     * Valid whenever a nested object is present; the fields inside it are not checked.
     */
    @Override
    public boolean isValid() {

        return value != null;
    }

    /**
     * Restarts the animation only when the stored state differs from the nested object, so calling
     * it every frame does not keep resetting progress.
     */
    private void syncWithValue() {
        boolean currentEnabled = getCurrentEnabledState();
        if (currentEnabled != toggledOn) {
            toggledOn = currentEnabled;
            startToggleAnimation();
        }
    }

    /**
     * The cached state is flipped first and then written into the nested object, so notified
     * listeners read the new value.
     */
    private void toggleMasterFeature() {
        toggledOn = !toggledOn;
        updateNestedEnabledField(toggledOn);

        // Reassigns value from getValue so the stored value refers to the nested object that was
        // just changed.
        value = getValue();
        startToggleAnimation();
        notifyValueChanged();

        // Runs after the generic change notification so the feature matching this field can reload
        // its settings.
        notifyRelevantFeatures();

    }

    /**
     * Returns false when the nested object is null, has no declared "enabled" field, or holds a
     * non-boolean there; every failure is caught.
     */
    private boolean getCurrentEnabledState() {
        Object nestedObject = null;
        try {
            nestedObject = getValue();
            if (nestedObject == null) {
                return false;
            }

            Field enabledField = nestedObject.getClass().getDeclaredField("enabled");
            enabledField.setAccessible(true);
            // A null Boolean or a value of another type throws during the cast, which the catch
            // below turns into false.
            return (Boolean) enabledField.get(nestedObject);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the enabled flag by reflection; a null object or a missing or unwritable field leaves
     * things unchanged without any error.
     */
    private void updateNestedEnabledField(boolean enabled) {
        Object nestedObject = null;
        try {
            nestedObject = getValue();
            if (nestedObject != null) {
                Field enabledField = nestedObject.getClass().getDeclaredField("enabled");
                enabledField.setAccessible(true);
                enabledField.set(nestedObject, enabled);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flips visibility and tells the owner to lay out again, since the preferred height has
     * changed.
     */
    private void toggleExpanded() {
        this.expanded = !this.expanded;

        if (onLayoutChanged != null) {
            onLayoutChanged.run();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Runs the layout callback even when the value does not change.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (onLayoutChanged != null) {
            onLayoutChanged.run();
        }
    }

    /**
     * Called once after building; render and the input handlers also force each child enabled only
     * for the length of each call.
     */
    private void updateOptionWidgetsEnabledState() {
        for (ConfigWidget widget : optionWidgets) {
            widget.setEnabled(true);
        }
    }

    /**
     * Writes a child's edited value into the nested object and then notifies; a null object or a
     * failed set leaves the field unchanged and sends no notification.
     */
    private void updateNestedField(Field field, Object newValue) {
        try {
            Object nestedObject = getValue();
            if (nestedObject != null) {
                field.setAccessible(true);
                field.set(nestedObject, newValue);
                notifyValueChanged();

                notifyRelevantFeatures();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Each sound widget receives the nested object's "volume" and "pitch", read as floats from any
     * Number; a missing or non-numeric field keeps the default 1.0, so an int volume of 5 gives
     * 5.0f and no pitch field gives 1.0f.
     */
    private void initializeSoundWidgetVolumePitch() {
        try {
            for (ConfigWidget widget : optionWidgets) {
                if (widget instanceof OptionSoundWidget) {
                    OptionSoundWidget soundWidget = (OptionSoundWidget) widget;

                    Object nestedObject = getValue();
                    if (nestedObject != null) {

                        // Defaults used when the matching field is absent, unreadable or not a
                        // Number.
                        float volume = 1.0f;
                        float pitch = 1.0f;

                        try {
                            Field volumeField = nestedObject.getClass().getDeclaredField("volume");
                            volumeField.setAccessible(true);
                            Object volumeValue = volumeField.get(nestedObject);
                            if (volumeValue instanceof Number) {
                                volume = ((Number) volumeValue).floatValue();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            Field pitchField = nestedObject.getClass().getDeclaredField("pitch");
                            pitchField.setAccessible(true);
                            Object pitchValue = pitchField.get(nestedObject);
                            if (pitchValue instanceof Number) {
                                pitch = ((Number) pitchValue).floatValue();
                            }
                        } catch (Exception e) {
                        }

                        // Unlike syncVolumePitchToSoundWidgets, this pushes the values to every
                        // sound widget, not just the first.
                        soundWidget.updateVolumeAndPitch(volume, pitch);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reacts only to edits of fields named "volume" or "pitch", and reads both back from the
     * nested object rather than using newValue, since the callback has already written the edit
     * there.
     */
    private void syncVolumePitchToSoundWidgets(String fieldName, Object newValue) {

        if (fieldName.equals("volume") || fieldName.equals("pitch")) {
            try {
                OptionSoundWidget soundWidget = null;
                float volume = 1.0f;
                float pitch = 1.0f;

                Object nestedObject = getValue();
                if (nestedObject != null) {
                    // Each read has its own try so a missing volume field does not stop the pitch
                    // read; missing ones keep the 1.0 default.
                    try {
                        Field volumeField = nestedObject.getClass().getDeclaredField("volume");
                        volumeField.setAccessible(true);
                        Object volumeValue = volumeField.get(nestedObject);
                        if (volumeValue instanceof Number) {
                            volume = ((Number) volumeValue).floatValue();
                        }
                    } catch (Exception e) {
                    }

                    try {
                        Field pitchField = nestedObject.getClass().getDeclaredField("pitch");
                        pitchField.setAccessible(true);
                        Object pitchValue = pitchField.get(nestedObject);
                        if (pitchValue instanceof Number) {
                            pitch = ((Number) pitchValue).floatValue();
                        }
                    } catch (Exception e) {
                    }
                }

                // Only the first sound widget in layout order is updated.
                for (ConfigWidget widget : optionWidgets) {
                    if (widget instanceof OptionSoundWidget) {
                        soundWidget = (OptionSoundWidget) widget;
                        break;
                    }
                }

                if (soundWidget != null) {
                    soundWidget.updateVolumeAndPitch(volume, pitch);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Picks what to refresh from this widget's own field name, not from the child that changed;
     * every lookup is done by reflection, and any failure, such as the class or a method not being
     * present, is swallowed.
     */
    private void notifyRelevantFeatures() {

        String fieldName = getFieldName();

        try {

            // Found by name at run time, so this module compiles and runs without that class on
            // the classpath.
            Class<?> zalrivoClass = Class.forName("me.zalrivo.Zalrivo");
            // The static getInstance is invoked with a null receiver; a null result skips every
            // notification.
            Object zalrivoInstance = zalrivoClass.getMethod("getInstance").invoke(null);

            if (zalrivoInstance != null) {

                // Known names call that feature's updateFromConfig; any other name falls through
                // to the general change notification.
                switch (fieldName) {
                    case "autoSwing":
                        Object autoSwingFeature = zalrivoClass.getMethod("getAutoSwingFeature")
                                .invoke(zalrivoInstance);
                        if (autoSwingFeature != null) {
                            autoSwingFeature.getClass().getMethod("updateFromConfig").invoke(autoSwingFeature);
                        }
                        break;
                    case "weaponRange":
                        Object weaponRangeFeature = zalrivoClass.getMethod("getWeaponRangeFeature")
                                .invoke(zalrivoInstance);
                        if (weaponRangeFeature != null) {
                            weaponRangeFeature.getClass().getMethod("updateFromConfig").invoke(weaponRangeFeature);
                        }
                        break;
                    case "abilityRange":
                        Object abilityRangeFeature = zalrivoClass.getMethod("getAbilityRangeFeature")
                                .invoke(zalrivoInstance);
                        if (abilityRangeFeature != null) {
                            abilityRangeFeature.getClass().getMethod("updateFromConfig").invoke(abilityRangeFeature);
                        }
                        break;
                    case "naturesGift":
                        Object naturesGiftFeature = zalrivoClass.getMethod("getNaturesGiftFeature")
                                .invoke(zalrivoInstance);
                        if (naturesGiftFeature != null) {
                            naturesGiftFeature.getClass().getMethod("updateFromConfig").invoke(naturesGiftFeature);
                        }
                        break;
                    case "abilityCooldown":
                        Object abilityCooldownHudFeature = zalrivoClass.getMethod("getAbilityCooldownHudFeature")
                                .invoke(zalrivoInstance);
                        if (abilityCooldownHudFeature != null) {
                            abilityCooldownHudFeature.getClass().getMethod("updateFromConfig")
                                    .invoke(abilityCooldownHudFeature);
                        }
                        break;
                    case "performanceHUD":
                        Object performanceHUDFeature = zalrivoClass.getMethod("getPerformanceHUDFeature")
                                .invoke(zalrivoInstance);
                        if (performanceHUDFeature != null) {
                            performanceHUDFeature.getClass().getMethod("updateFromConfig")
                                    .invoke(performanceHUDFeature);
                        }
                        break;
                    case "healthBar":
                        Object healthBarFeature = zalrivoClass.getMethod("getHealthBarFeature")
                                .invoke(zalrivoInstance);
                        if (healthBarFeature != null) {
                            healthBarFeature.getClass().getMethod("updateFromConfig").invoke(healthBarFeature);
                        }
                        break;
                    case "dungeonTimer":
                        Object dungeonTimerFeature = zalrivoClass.getMethod("getDungeonTimerFeature")
                                .invoke(zalrivoInstance);
                        if (dungeonTimerFeature != null) {
                            dungeonTimerFeature.getClass().getMethod("updateFromConfig").invoke(dungeonTimerFeature);
                        }
                        break;
                    // Both names refresh the same tracking display feature.
                    case "lifetimeStats":
                    case "pityCounter":
                        Object trackingFeature = zalrivoClass.getMethod("getTrackingDisplayFeature")
                                .invoke(zalrivoInstance);
                        if (trackingFeature != null) {
                            trackingFeature.getClass().getMethod("updateFromConfig").invoke(trackingFeature);
                        }
                        break;
                    // This feature also gets the enabled flag through setToggle before it reloads
                    // its config.
                    case "bossTracker":
                        Object bossTrackerFeature = zalrivoClass.getMethod("getBossTrackerFeature")
                                .invoke(zalrivoInstance);
                        if (bossTrackerFeature != null) {
                            // Reads the flag that toggleMasterFeature or a child edit has just
                            // written.
                            boolean enabled = getCurrentValue();
                            bossTrackerFeature.getClass().getMethod("setToggle", boolean.class).invoke(bossTrackerFeature,
                                    enabled);
                            bossTrackerFeature.getClass().getMethod("updateFromConfig").invoke(bossTrackerFeature);
                        }
                        break;
                    // Unmatched field names notify all features at once.
                    default:
                        zalrivoClass.getMethod("notifyFeaturesOfConfigChange").invoke(zalrivoInstance);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike getCurrentEnabledState, this scans all declared fields and accepts only a primitive
     * boolean "enabled"; a Boolean-typed field gives false.
     */
    private boolean getCurrentValue() {
        try {
            Object nestedObject = getValue();
            if (nestedObject != null) {
                Field[] fields = nestedObject.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if (field.getName().equals("enabled") && field.getType() == boolean.class) {
                        field.setAccessible(true);
                        return (Boolean) field.get(nestedObject);
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Progress 0 makes the next frames blend from the previous color; updateAnimation advances it.
     */
    private void startToggleAnimation() {
        animationStartTime = System.currentTimeMillis();
        animationProgress = 0.0f;
    }

    /**
     * Progress comes from wall-clock time, not from delta, so it follows the fixed duration
     * whatever the frame rate.
     */
    private void updateAnimation(float delta) {
        if (animationProgress < 1.0f) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - animationStartTime;

            // For example 100 ms after the start, 100 / 200 gives 0.5; at 200 ms or more it is
            // clamped to 1.
            animationProgress = Math.min(1.0f, elapsed / (float) ANIMATION_DURATION);
        }
    }

    /**
     * Blends each RGB channel linearly using the eased progress; for example at progress 0.5 the
     * eased value is 0.5, and red values 42 and 76 give 42 + 34 * 0.5 = 59.
     */
    private int getAnimatedColor(int colorFrom, int colorTo, float progress) {
        float easedProgress = easeInOutCubic(progress);

        // Alpha bytes of both inputs are ignored; only the red, green and blue bytes are
        // extracted.
        int r1 = (colorFrom >> 16) & 0xFF;
        int g1 = (colorFrom >> 8) & 0xFF;
        int b1 = colorFrom & 0xFF;

        int r2 = (colorTo >> 16) & 0xFF;
        int g2 = (colorTo >> 8) & 0xFF;
        int b2 = colorTo & 0xFF;

        int r = (int) (r1 + (r2 - r1) * easedProgress);
        int g = (int) (g1 + (g2 - g1) * easedProgress);
        int b = (int) (b1 + (b2 - b1) * easedProgress);

        // The result is always fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Cubic ease-in for the first half and mirrored ease-out for the second; t = 0.25 gives 0.0625
     * and t = 0.75 gives 1 - 0.5^3 / 2 = 0.9375, with 0, 0.5 and 1 mapping to themselves.
     */
    private float easeInOutCubic(float t) {
        return t < 0.5f ? 4.0f * t * t * t : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 3.0) / 2.0f;
    }

    /**
     * Replaces any earlier callback; passing null turns layout notifications off.
     */
    public void setOnLayoutChanged(Runnable callback) {
        this.onLayoutChanged = callback;
    }

    /**
     * Unfocuses all other widgets except the specified one
     */
    private void unfocusAllOtherWidgets(ConfigWidget focusedWidget) {
        // The given widget's own focus is left as it is; only the other children that report focus
        // are changed.
        for (ConfigWidget widget : optionWidgets) {
            if (widget != focusedWidget && widget.isFocused()) {
                widget.setFocused(false);
            }
        }
    }
}
