/*
 * Shows one nested configuration object as a collapsible section: a header row, plus, when
 * expanded, a column of child widgets built by reflection from the object's ConfigField-annotated
 * fields. Child edits are written back into the nested object through reflection, followed by
 * notifyValueChanged and a by-name lookup that asks the matching feature to reload. Header clicks
 * either flip the object's "enabled" boolean or open and close the section. Mouse and key events
 * are forwarded to children with Y made relative to each child's row, using the same
 * HEADER_HEIGHT, WIDGET_PADDING and OPTION_SPACING walk as getPreferredHeight and renderOptions.
 * The expansion flag, animation fields and activeDraggingWidget persist between render and input
 * calls, so a press is expected to be followed by drags and a release aimed at the same child.
 */
package me.rallevio.api.ui.widgets.standard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class NestedWidget extends AbstractConfigWidget {
    /**
     * NestedConfig annotation of the backing field, or null when the four-argument constructor is
     * used, as createOptionWidget does for sections nested inside a section.
     */
    private final NestedConfig nestedAnnotation;
    private boolean expanded = false;
    /**
     * Cached copy of the nested object's "enabled" boolean; syncWithValue compares it with the
     * live value on each frame and starts the header animation when they differ, so changes made
     * elsewhere are also animated.
     */
    private boolean toggledOn = false;
    
    /**
     * Runs from 0 to 1; it starts at 1 so no fade plays until startToggleAnimation resets it.
     */
    private float animationProgress = 1.0f; 
    private long animationStartTime = 0;
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis in updateAnimation.
     */
    private static final long ANIMATION_DURATION = 200; 
    
    /**
     * Children in the order getDeclaredFields returned their fields; this order fixes both their
     * vertical layout and the hit-testing walk in the mouse handlers.
     */
    private final List<ConfigWidget> optionWidgets = new ArrayList<>();
    /**
     * Child that accepted the last mouse press; drags and the release go to it until mouseReleased
     * clears it.
     */
    private ConfigWidget activeDraggingWidget = null; 
    
    /**
     * Run after the expansion flag changes so the owner can redo its layout; while it is null,
     * toggleExpanded also skips the animation.
     */
    private Runnable onLayoutChanged;
    
    /**
     * Layout constants shared by getPreferredHeight, renderOptions and the mouse handlers; all
     * four must agree or clicks land on the wrong row.
     */
    private static final int HEADER_HEIGHT = 16;
    private static final int WIDGET_PADDING = 2;
    private static final int OPTION_SPACING = 2;
    
    /**
     * Leaves nestedAnnotation null. initializeProperties runs before createOptionWidgets, so
     * toggledOn is seeded before any child exists.
     */
    public NestedWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object value) {
        super(fieldAnnotation, fieldName, fieldType, value);
        this.nestedAnnotation = null; 
        initializeProperties();
        createOptionWidgets();
    }
    
    /**
     * Reads NestedConfig from the given field, so the field must be non-null here.
     */
    public NestedWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object value, Field field) {
        super(fieldAnnotation, fieldName, fieldType, value);
        this.nestedAnnotation = field.getAnnotation(NestedConfig.class);
        initializeProperties();
        createOptionWidgets();
    }
    
    /**
     * syncWithValue seeds toggledOn; if the object already starts enabled, this also starts the
     * 200 ms header fade at once.
     */
    private void initializeProperties() {
        this.expanded = false;
        syncWithValue();
    }
    
    /**
     * An exception from reflection or from a child constructor stops the loop; children added so
     * far stay in the list, and the two setup calls after the loop are skipped.
     */
    private void createOptionWidgets() {
        try {
            Object nestedObject = getValue();
            if (nestedObject != null) {
                Field[] fields = nestedObject.getClass().getDeclaredFields();
                for (Field field : fields) {
                    // The "enabled" field gets no row because the header's left click controls it
                    // through toggleMasterFeature.
                    if (field.isAnnotationPresent(ConfigField.class) && !field.getName().equals("enabled")) {
                        ConfigField fieldAnnotation = field.getAnnotation(ConfigField.class);
                        field.setAccessible(true);
                        Object fieldValue = field.get(nestedObject);
                        
                        ConfigWidget widget = createOptionWidget(field, fieldAnnotation, fieldValue);
                        if (widget != null) {
                            if (widget instanceof AbstractConfigWidget) {
                                ((AbstractConfigWidget) widget).setChangeCallback((changedWidget, newValue, oldValue) -> {
                                    updateNestedField(field, newValue);
                                    notifyValueChanged();
                                    
                                    // Runs after updateNestedField, so the volume and pitch it
                                    // reads already include the new value.
                                    syncVolumePitchToSoundWidgets(field.getName(), newValue);
                                });
                            }
                            optionWidgets.add(widget);
                        }
                    }
                }
            }
            
            // Every child starts enabled; the render and input paths also force enabled on around
            // each call and then restore it.
            updateOptionWidgetsEnabledState();
            initializeSoundWidgetVolumePitch();
        } catch (Exception e) {
        }
    }
    
    /**
     * The first matching annotation wins in this order, so a field carrying both SliderField and
     * NumberField becomes a slider. Only unannotated fields reach the type-based fallbacks.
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
            // Nested sections inside this one use the four-argument constructor and never receive
            // an onLayoutChanged callback from this class.
            return new NestedWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
        } else {
            // Type fallbacks: booleans become toggles, ints named like a colour become colour
            // pickers, other numeric types become number inputs, Strings become text, enums become
            // dropdowns, and anything else gets a generic OptionWidget.
            if (fieldType == boolean.class || fieldType == Boolean.class) {
                return new OptionToggleWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if ((fieldType == int.class || fieldType == Integer.class)
                    && (field.getName().toLowerCase().contains("color") || field.getName().toLowerCase().contains("colour"))) {
                return new OptionColorWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if (isNumericType(fieldType)) {
                return new OptionNumberInputWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if (fieldType == String.class) {
                return new OptionTextWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else if (fieldType.isEnum()) {
                return new OptionDropdownWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            } else {
                // Reached by types such as char, arrays or other objects.
                return new OptionWidget(fieldAnnotation, field.getName(), fieldType, fieldValue);
            }
        }
    }
    
    /**
     * Covers only the six primitive numeric types and their wrappers; char and other Number
     * subclasses return false.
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
     * Must match the walk in renderOptions and the mouse handlers. Example: expanded with children
     * of heights 20 and 12 gives 16 + 2 + (20 + 2) + (12 + 2) + 2 = 56; collapsed, or with no
     * children, it is 16.
     */
    @Override
    public int getPreferredHeight() {
        int height = HEADER_HEIGHT;
        
        if (expanded && !optionWidgets.isEmpty()) {
            height += WIDGET_PADDING;
            
            for (ConfigWidget widget : optionWidgets) {
                height += widget.getPreferredHeight() + OPTION_SPACING;
            }
            
            height += WIDGET_PADDING;
        }
        
        return height;
    }
    
    /**
     * A disabled section draws nothing at all, its header included. syncWithValue runs on every
     * frame so an "enabled" change made elsewhere updates the header state.
     */
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;
        
        super.render(context, x, y, width, height, mouseX, mouseY, delta);
        
        syncWithValue();
        // Progress comes from wall-clock time, so delta does not affect the speed of the fade.
        updateAnimation(delta);
        
        renderMasterToggle(context, x, y, width, HEADER_HEIGHT, mouseX, mouseY, delta);
        
        if (expanded) {
            // The options area gets the given height minus the header, so the caller's height
            // should come from getPreferredHeight.
            renderOptions(context, x, y + HEADER_HEIGHT, width, height - HEADER_HEIGHT, mouseX, mouseY, delta);
        }
    }
    
    /**
     * While expanded the bar fades from transparent toward alpha 0x4D black, and while collapsed
     * it fades back out. The fade only plays after startToggleAnimation; otherwise progress stays
     * at 1 and the end colour is used.
     */
    private void renderMasterToggle(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        int colorFrom = expanded ? 0x00000000 : 0x4D000000;
        int colorTo = expanded ? 0x4D000000 : 0x00000000;
        int barColor = getAnimatedColor(colorFrom, colorTo, animationProgress);
        
        context.method_25294(x, y, x + width, y + height, barColor);
        
        String label = getDisplayName().getString();
        class_310 client = class_310.method_1551();
        
        int labelX = x + 5;
        // Centres 8-pixel-tall text in the header: (16 - 8) / 2 = 4 pixels from the top.
        int labelY = y + (height - 8) / 2;
        context.method_27535(client.field_1772, class_2561.method_43470(label), labelX, labelY, 0xFFFFFFFF);
        
        String indicator = expanded ? "▼" : "▶";
        // The arrow is placed 12 pixels in from the right edge, so the label and the arrow can
        // overlap in very narrow widths.
        int indicatorX = x + width - 12;
        int indicatorY = y + (height - 8) / 2;
        context.method_51433(client.field_1772, indicator, indicatorX, indicatorY, 0xFFFFFFFF, false);
    }
    
    /**
     * Each child is forced enabled only for its own render call and then restored, because
     * children such as a nested NestedWidget draw nothing while disabled.
     */
    private void renderOptions(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        int bgColor = 0x4D000000; 
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        int currentY = y + WIDGET_PADDING;
        
        for (ConfigWidget widget : optionWidgets) {
            boolean originalEnabled = widget.isEnabled();
            widget.setEnabled(true);
            
            int widgetHeight = widget.getPreferredHeight();
            widget.render(context, x, currentY, width, widgetHeight, mouseX, mouseY, delta);
            
            // Rows advance by the child height plus OPTION_SPACING, the same step used in
            // getPreferredHeight and the mouse handlers.
            currentY += widgetHeight + OPTION_SPACING;
            
            widget.setEnabled(originalEnabled);
        }
    }
    
    /**
     * mouseY is relative to this widget's top edge, as the header test against 0..HEADER_HEIGHT
     * shows; mouseX is passed to children unchanged.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mouseY >= 0 && mouseY <= HEADER_HEIGHT) {
            // Only buttons 0 and 1 act here. Other buttons fall through to the children below.
            if (button == 0 || button == 1) { 
                // When the section is disabled, header clicks are not consumed and fall through to
                // the child hit test.
                if (isEnabled()) {
                    // A left click switches a nested object that has its own "enabled" field (it
                    // gets no row below); any other click opens or closes the section.
                    if (button == 0 && value != null && Arrays.stream(value.getClass().getDeclaredFields()).anyMatch(f -> f.getName().equals("enabled"))) {
                        toggleMasterFeature();
                    } else {
                        toggleExpanded();
                    }
                    return true;
                }
            }
        }
        
        // Each row spans currentY to currentY + height inclusive, and the 2-pixel gaps between
        // rows match no child. Example: a first child of height 20 covers 18..38, and the next one
        // starts at 40.
        if (expanded && !optionWidgets.isEmpty()) {
            int contentY = HEADER_HEIGHT + WIDGET_PADDING;
            int currentY = contentY;
            
            for (ConfigWidget widget : optionWidgets) {
                int widgetHeight = widget.getPreferredHeight();
                
                if (mouseY >= currentY && mouseY <= currentY + widgetHeight) {
                    boolean originalEnabled = widget.isEnabled();
                    widget.setEnabled(true);
                    double relativeMouseY = mouseY - currentY;
                    // The child gets Y relative to its own row top, the same convention this
                    // widget receives from its parent.
                    boolean handled = widget.mouseClicked(mouseX, relativeMouseY, button);
                    widget.setEnabled(originalEnabled);
                    
                    if (handled) {
                        if (widget.isFocused()) {
                            unfocusAllOtherWidgets(widget);
                        }
                        // Any child that consumes a press becomes the drag target, not only
                        // sliders, and it receives the matching release.
                        activeDraggingWidget = widget;
                        return true;
                    }
                }
                currentY += widgetHeight + OPTION_SPACING;
            }
        }
        
        return false;
    }
    
    /**
     * The row offset is found again by walking up to the drag target, so a height change between
     * press and release shifts the Y the child sees. The expansion flag is not checked here, so a
     * release still reaches the child after a collapse.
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
                    double relativeMouseY = mouseY - currentY;
                    boolean handled = widget.mouseReleased(mouseX, relativeMouseY, button);
                    widget.setEnabled(originalEnabled);
                    
                    activeDraggingWidget = null;
                    return handled;
                }
                currentY += widget.getPreferredHeight() + OPTION_SPACING;
            }
            
            // Reached when the drag target is no longer in the list; the reference is cleared so
            // later releases are not held by it.
            activeDraggingWidget = null;
        }
        return false;
    }
    
    /**
     * Uses the same offset walk as mouseReleased but leaves activeDraggingWidget set, so a drag
     * stream can continue until the release.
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
     * Keys go to children in list order, each temporarily enabled, and the first one returning
     * true ends the walk; which child reacts is left to the children themselves.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (expanded && !optionWidgets.isEmpty()) {
            for (ConfigWidget widget : optionWidgets) {
                boolean originalEnabled = widget.isEnabled();
                widget.setEnabled(true);
                boolean handled = widget.keyPressed(keyCode, scanCode, modifiers);
                widget.setEnabled(originalEnabled);
                if (handled) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Mirrors keyPressed: the first child that accepts the character consumes it, and a collapsed
     * section passes nothing on.
     */
    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (expanded && !optionWidgets.isEmpty()) {
            for (ConfigWidget widget : optionWidgets) {
                boolean originalEnabled = widget.isEnabled();
                widget.setEnabled(true);
                boolean handled = widget.charTyped(chr, modifiers);
                widget.setEnabled(originalEnabled);
                if (handled) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Only a null value is rejected; the children are not consulted.
     */
    @Override
    public boolean isValid() {
        return value != null;
    }
    
    /**
     * A nested object without a readable boolean "enabled" reads as false, so toggledOn stays
     * false for it.
     */
    private void syncWithValue() {
        boolean currentEnabled = getCurrentEnabledState();
        if (currentEnabled != toggledOn) {
            toggledOn = currentEnabled;
            startToggleAnimation();
        }
    }
    
    /**
     * Order matters: the flag is flipped, written into the object, and the object is re-read into
     * value before any listener or feature is notified. If the write fails silently, the next
     * syncWithValue in render resets toggledOn to the live field and plays the fade again.
     */
    private void toggleMasterFeature() {
        toggledOn = !toggledOn;
        updateNestedEnabledField(toggledOn);
        value = getValue(); 
        startToggleAnimation();
        notifyValueChanged();
        
        notifyRelevantFeatures();
    }
    
    /**
     * getDeclaredField only searches the object's own class. A null object returns false directly;
     * a missing field, a null Boolean or a non-Boolean field throws inside the try and also gives
     * false.
     */
    private boolean getCurrentEnabledState() {
        Object nestedObject = null;
        try {
            nestedObject = getValue();
            if (nestedObject == null) return false;
            
            Field enabledField = nestedObject.getClass().getDeclaredField("enabled");
            enabledField.setAccessible(true);
            return (Boolean) enabledField.get(nestedObject);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Does nothing when the object is null or has no own "enabled" field, since the exception is
     * swallowed.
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
     * The fade is started only when a layout callback is registered; without one the flag flips
     * but the header colour jumps.
     */
    private void toggleExpanded() {
        expanded = !expanded;
        
        if (onLayoutChanged != null) {
            onLayoutChanged.run();
            startToggleAnimation(); 
        }
    }
    
    public boolean isExpanded() {
        return expanded;
    }
    
    /**
     * Unlike toggleExpanded, this plays no fade and runs the callback even when the value does not
     * change.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (onLayoutChanged != null) {
            onLayoutChanged.run();
        }
    }
    
    private void updateOptionWidgetsEnabledState() {
        for (ConfigWidget widget : optionWidgets) {
            widget.setEnabled(true);
        }
    }
    
    /**
     * The Field comes from the class scanned at construction; if getValue later returns an object
     * of another class, set throws and the edit is dropped silently.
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
     * Missing fields or non-Number values leave the default of 1.0. Example: an int volume of 2
     * becomes 2.0f. Every sound child gets the same volume and pitch pair.
     */
    private void initializeSoundWidgetVolumePitch() {
        try {
            for (ConfigWidget widget : optionWidgets) {
                if (widget instanceof OptionSoundWidget) {
                    OptionSoundWidget soundWidget = (OptionSoundWidget) widget;
                    
                    Object nestedObject = getValue();
                    if (nestedObject != null) {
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
                        
                        soundWidget.updateVolumeAndPitch(volume, pitch);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Both fields are read back from the object rather than taken from newValue, so the sound
     * child gets the current pair even when only one of them changed.
     */
    private void syncVolumePitchToSoundWidgets(String fieldName, Object newValue) {
        if (fieldName.equals("volume") || fieldName.equals("pitch")) {
            try {
                OptionSoundWidget soundWidget = null;
                float volume = 1.0f;
                float pitch = 1.0f;
                
                Object nestedObject = getValue();
                if (nestedObject != null) {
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
                
                // Only the first sound child is updated here, unlike
                // initializeSoundWidgetVolumePitch, which updates all of them.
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
    
    // Looks up the matching feature by reflection and asks it to reload its config
    private void notifyRelevantFeatures() {
        // The switch keys on this section's own field name. If the class cannot be loaded, or its
        // getInstance returns null, nothing is notified.
        String fieldName = getFieldName();
        
        try {
            Class<?> zalrivoClass = Class.forName("me.zalrivo.Zalrivo");
            Object zalrivoInstance = zalrivoClass.getMethod("getInstance").invoke(null);
            
            if (zalrivoInstance != null) {
                switch (fieldName) {
                    case "autoSwing":
                        Object autoSwingFeature = zalrivoClass.getMethod("getAutoSwingFeature").invoke(zalrivoInstance);
                        if (autoSwingFeature != null) {
                            autoSwingFeature.getClass().getMethod("updateFromConfig").invoke(autoSwingFeature);
                        }
                        break;
                        
                    case "weaponRange":
                        Object weaponRangeFeature = zalrivoClass.getMethod("getWeaponRangeFeature").invoke(zalrivoInstance);
                        if (weaponRangeFeature != null) {
                            weaponRangeFeature.getClass().getMethod("updateFromConfig").invoke(weaponRangeFeature);
                        }
                        break;
                        
                    case "abilityRange":
                        Object abilityRangeFeature = zalrivoClass.getMethod("getAbilityRangeFeature").invoke(zalrivoInstance);
                        if (abilityRangeFeature != null) {
                            abilityRangeFeature.getClass().getMethod("updateFromConfig").invoke(abilityRangeFeature);
                        }
                        break;
                        
                    case "naturesGift":
                        Object naturesGiftFeature = zalrivoClass.getMethod("getNaturesGiftFeature").invoke(zalrivoInstance);
                        if (naturesGiftFeature != null) {
                            naturesGiftFeature.getClass().getMethod("updateFromConfig").invoke(naturesGiftFeature);
                        }
                        break;
                        
                    case "abilityCooldown":
                        Object abilityCooldownHudFeature = zalrivoClass.getMethod("getAbilityCooldownHudFeature").invoke(zalrivoInstance);
                        if (abilityCooldownHudFeature != null) {
                            abilityCooldownHudFeature.getClass().getMethod("updateFromConfig").invoke(abilityCooldownHudFeature);
                        }
                        break;
                        
                    case "performanceHUD":
                        Object performanceHUDFeature = zalrivoClass.getMethod("getPerformanceHUDFeature").invoke(zalrivoInstance);
                        if (performanceHUDFeature != null) {
                            performanceHUDFeature.getClass().getMethod("updateFromConfig").invoke(performanceHUDFeature);
                        }
                        break;
                        
                    case "healthBar":
                        Object healthBarFeature = zalrivoClass.getMethod("getHealthBarFeature").invoke(zalrivoInstance);
                        if (healthBarFeature != null) {
                            healthBarFeature.getClass().getMethod("updateFromConfig").invoke(healthBarFeature);
                        }
                        break;
                        
                    case "dungeonTimer":
                        Object dungeonTimerFeature = zalrivoClass.getMethod("getDungeonTimerFeature").invoke(zalrivoInstance);
                        if (dungeonTimerFeature != null) {
                            dungeonTimerFeature.getClass().getMethod("updateFromConfig").invoke(dungeonTimerFeature);
                        }
                        break;
                        
                    case "lifetimeStats":
                    // Both names map to the same tracking feature, which is reloaded once.
                    case "pityCounter":
                        Object trackingFeature = zalrivoClass.getMethod("getTrackingDisplayFeature").invoke(zalrivoInstance);
                        if (trackingFeature != null) {
                            trackingFeature.getClass().getMethod("updateFromConfig").invoke(trackingFeature);
                        }
                        break;
                        
                    case "bossTracker":
                        Object bossTrackerFeature = zalrivoClass.getMethod("getBossTrackerFeature").invoke(zalrivoInstance);
                        if (bossTrackerFeature != null) {
                            // This feature is first given the nested "enabled" state through
                            // setToggle and only then reloaded, so it reads the new state during
                            // the reload.
                            boolean enabled = getCurrentValue();
                            bossTrackerFeature.getClass().getMethod("setToggle", boolean.class).invoke(bossTrackerFeature, enabled);
                            bossTrackerFeature.getClass().getMethod("updateFromConfig").invoke(bossTrackerFeature);
                        }
                        break;
                        
                    // Names without a case fall back to a notification of all features at once.
                    default:
                        zalrivoClass.getMethod("notifyFeaturesOfConfigChange").invoke(zalrivoInstance);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Stricter than getCurrentEnabledState: it matches only a primitive boolean field named
     * "enabled", so a Boolean wrapper field reads as false here.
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
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Only resets the clock and the progress; updateAnimation, called from render, moves the
     * progress forward.
     */
    private void startToggleAnimation() {
        animationStartTime = System.currentTimeMillis();
        animationProgress = 0.0f;
    }
    
    /**
     * Example: 100 ms after a reset, progress is 100 / 200 = 0.5. From 200 ms on it clamps to 1.0
     * and the branch stops running.
     */
    private void updateAnimation(float delta) {
        if (animationProgress < 1.0f) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - animationStartTime;
            animationProgress = Math.min(1.0f, (float) elapsed / ANIMATION_DURATION);
        }
    }
    
    /**
     * Blends each ARGB channel separately using the eased progress; masking with 0xFF after each
     * shift drops the sign bits of a negative colour. Example: alpha blending from 0 to 0x4D at
     * progress 0.5 gives eased 0.5 and (int) 38.5 = 38.
     */
    private int getAnimatedColor(int colorFrom, int colorTo, float progress) {
        float easedProgress = easeInOutCubic(progress);
        
        int fromAlpha = (colorFrom >> 24) & 0xFF;
        int fromRed = (colorFrom >> 16) & 0xFF;
        int fromGreen = (colorFrom >> 8) & 0xFF;
        int fromBlue = colorFrom & 0xFF;
        
        int toAlpha = (colorTo >> 24) & 0xFF;
        int toRed = (colorTo >> 16) & 0xFF;
        int toGreen = (colorTo >> 8) & 0xFF;
        int toBlue = colorTo & 0xFF;
        
        int alpha = (int) (fromAlpha + (toAlpha - fromAlpha) * easedProgress);
        int red = (int) (fromRed + (toRed - fromRed) * easedProgress);
        int green = (int) (fromGreen + (toGreen - fromGreen) * easedProgress);
        int blue = (int) (fromBlue + (toBlue - fromBlue) * easedProgress);
        
        // An alpha value of 0x80 or more makes the packed int negative, which is how such a colour
        // is stored in an int.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Maps 0 to 0 and 1 to 1, with a slow start and end. Example: t = 0.25 gives 4 * 0.015625 =
     * 0.0625, and t = 0.75 gives 1 - 0.125 / 2 = 0.9375.
     */
    private float easeInOutCubic(float t) {
        return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
    }

    /**
     * Besides layout updates, setting this also turns on the fade in toggleExpanded.
     */
    public void setOnLayoutChanged(Runnable callback) {
        this.onLayoutChanged = callback;
    }
    
    /**
     * Called after a click leaves a child focused, so within this section only the clicked child
     * keeps focus; children of other sections are not touched.
     */
    private void unfocusAllOtherWidgets(ConfigWidget focusedWidget) {
        for (ConfigWidget widget : optionWidgets) {
            if (widget != focusedWidget && widget.isFocused()) {
                widget.setFocused(false);
            }
        }
    }
}
