/*
 * Edits a numeric config field through a text box. While the box is focused, typed digits, '.' and
 * '-' build up inputText, and Enter or loss of focus parses it, clamps it to the range, rounds it
 * to the step and stores it converted to the field's int, long, float or double type. Escape drops
 * the typed text and restores the text of the stored value. Range, step, decimal places and unit
 * come from the optional NumberField; without it the range is unbounded, with a step of 1 and no
 * decimals. validationError marks rejected or out-of-range input, the box border shows it, and
 * isValid reports it.
 */
package me.rallevio.api.ui.widgets.options;

import java.util.Locale;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.NumberField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Widget for editing numeric configuration values with text input.
 */
@Environment(EnvType.CLIENT)
public class OptionNumberInputWidget extends AbstractConfigWidget {

    private final NumberField numberAnnotation;
    /**
     * Text being edited; re-formatted from the stored value whenever the value is set or an edit
     * is dropped.
     */
    private String inputText = "";
    private boolean inputFocused = false;
    /**
     * Bounds, step, display decimals and unit, fixed at construction by
     * initializeNumberProperties.
     */
    private double min;
    private double max;
    private double step;
    private int decimals;
    private String unit;
    /**
     * Message for the current input, or null when there is none; Escape, Backspace, Delete and
     * each successful commit clear it.
     */
    private String validationError = null;

    private static final int WIDGET_HEIGHT = 16;
    private static final int INPUT_WIDTH = 80;
    private static final int PADDING = 5;

    public OptionNumberInputWidget(ConfigField fieldAnnotation, String fieldName,
                                  Class<?> fieldType, Object initialValue) {
        this(fieldAnnotation, fieldName, fieldType, initialValue, null);
    }

    public OptionNumberInputWidget(ConfigField fieldAnnotation, String fieldName,
                                  Class<?> fieldType, Object initialValue, NumberField numberAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        // The field's NumberField; unbounded defaults apply when it is absent.
        this.numberAnnotation = numberAnnotation;
        initializeNumberProperties();
        updateInputFromValue();
    }

    private void initializeNumberProperties() {
        if (numberAnnotation != null) {
            this.min = numberAnnotation.min();
            this.max = numberAnnotation.max();
            this.step = numberAnnotation.step();
            this.decimals = numberAnnotation.decimals();
            this.unit = numberAnnotation.unit();
        } else {
            this.min = -Double.MAX_VALUE;
            this.max = Double.MAX_VALUE;
            this.step = 1.0;
            this.decimals = 0;
            this.unit = "";
        }
    }

    /**
     * Formats with the configured decimal count: 3.14159 with 2 decimals gives "3.14", and 3.7
     * with 0 decimals gives "4".
     */
    private void updateInputFromValue() {
        double value = getNumericValue();
        if (decimals > 0) {
            // The root locale keeps the '.' separator and plain digits that Double.parseDouble reads.
            inputText = String.format(Locale.ROOT, "%." + decimals + "f", value);
        } else {
            inputText = String.format(Locale.ROOT, "%.0f", value);
        }
    }

    /**
     * A stored value that is not a Number, null included, reads as 0.0.
     */
    private double getNumericValue() {
        Object value = getValue();
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /**
     * Clamping comes before step rounding, then the result is stored in the field's own numeric
     * type.
     */
    private void setNumericValue(double value) {
        // Clamp to min/max
        value = Math.max(min, Math.min(max, value));

        // Round to step
        if (step > 0) {
            // With a range of 0 to 10 and a step of 0.5, 12.3 clamps to 10 and stays 10, while 3.3
            // gives round(6.6) = 7 steps, which is 3.5.
            value = Math.round(value / step) * step;
        }

        // Set value based on type
        if (getFieldType() == int.class || getFieldType() == Integer.class) {
            // Integer fields are rounded again to a whole number, so a stepped 3.5 is stored as 4.
            setValue((int) Math.round(value));
        } else if (getFieldType() == float.class || getFieldType() == Float.class) {
            setValue((float) value);
        } else if (getFieldType() == long.class || getFieldType() == Long.class) {
            setValue(Math.round(value));
        } else {
            setValue(value);
        }

        // setValue already refreshes the text; this repeats it with the final stored value.
        updateInputFromValue();
    }

    /**
     * Empty text counts as valid so a cleared box is not flagged; otherwise the text must parse
     * and lie within min and max inclusive, and NaN fails both comparisons.
     */
    private boolean isValidNumber(String text) {
        if (text.isEmpty()) return true;

        try {
            double value = Double.parseDouble(text);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int getPreferredHeight() {
        return WIDGET_HEIGHT;
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height,
                      int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;
        this.width = width;
        this.height = height;

        // Render input field
        int inputX = x + width - INPUT_WIDTH - PADDING;
        int inputY = y + (height - 12) / 2;

        // Input background
        int bgColor = inputFocused ? 0xFF404040 : 0xFF2A2A2A;
        // The focus border takes precedence, so an error shows on the border only once the box has
        // lost focus.
        int borderColor = inputFocused ? 0xFF4ECDC4 : validationError != null ? 0xFFE74C3C : 0xFF404040;

        context.method_25294(inputX, inputY,
                       inputX + INPUT_WIDTH, inputY + 12, bgColor);
        context.method_73198(inputX, inputY,
                                   INPUT_WIDTH, 12, borderColor);

        // Input text
        String displayText = inputText;
        // An empty unfocused box shows "0" as a placeholder without changing the text or the
        // value.
        if (displayText.isEmpty() && !inputFocused) {
            displayText = "0";
        }
        class_310 client = class_310.method_1551();
        context.method_27535(client.field_1772, class_2561.method_43470(displayText), inputX + 2, inputY + 2,
                      inputFocused ? 0xFFFFFFFF : 0xFFCCCCCC);

        // Unit indicator
        if (!unit.isEmpty()) {
            int unitX = inputX + INPUT_WIDTH + 4;
            int unitY = y + (height - 8) / 2;
            context.method_27535(client.field_1772, class_2561.method_43470(unit), unitX, unitY,
                          0xFFCCCCCC);
        }

        // Cursor
        if (inputFocused) {
            // The cursor is drawn after the last character, since editing only appends to or trims
            // the end of the text.
            int cursorX = inputX + 2 + client.field_1772.method_1727(displayText);
            context.method_25294(cursorX, inputY + 2, cursorX + 1, inputY + 10, 0xFFFFFFFF);
        }

        // Render label
        String label = getDisplayName().getString();
        int labelY = y + (height - 8) / 2;
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, labelY, 0xFFFFFFFF);

        // Render tooltip
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 focuses or unfocuses the box; other buttons pass through.
        if (button != 0 || !isEnabled()) return false;

        // Same box as in render but computed from the cached row size without the x/y origin.
        int inputX = width - INPUT_WIDTH - PADDING;
        int inputY = (height - 12) / 2;

        if (mouseX >= inputX && mouseX <= inputX + INPUT_WIDTH &&
            mouseY >= inputY && mouseY <= inputY + 12) {
            this.setFocused(true);
            inputFocused = true;
            return true;
        } else if (inputFocused) {
            // Losing focus applies the typed value (see setFocused); a field that was not being
            // edited has nothing to apply
            this.setFocused(false);

            return false;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isEnabled() || !inputFocused) return false;

        // ESC to cancel
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // inputFocused is cleared before setFocused(false), so the commit in setFocused is
            // skipped and the typed text is not applied.
            inputFocused = false;
            this.setFocused(false);
            // The typed text is dropped, so a later click outside has nothing to commit.
            updateInputFromValue();
            validationError = null;
            return true;
        }

        // Enter to confirm
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            // Empty or invalid text is not applied and stays in the box, and focus still drops.
            if (!inputText.isEmpty() && isValidNumber(inputText)) {
                try {
                    double value = Double.parseDouble(inputText);
                    setNumericValue(value);
                    validationError = null;
                } catch (NumberFormatException e) {
                    validationError = "Invalid number format";
                }
            }
            // Clearing inputFocused first keeps setFocused from committing the same text a second
            // time.
            inputFocused = false;
            this.setFocused(false);
            return true;
        }

        // Backspace
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!inputText.isEmpty()) {
                // Removes only the last character, matching the cursor drawn at the end.
                inputText = inputText.substring(0, inputText.length() - 1);
                validationError = null;
            }
            return true;
        }

        // Delete
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            // Delete clears the whole text rather than one character.
            inputText = "";
            validationError = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isEnabled() || !inputFocused) return false;

        // Only allow digits, decimal point, and minus sign
        if (Character.isDigit(chr) || chr == '.' || chr == '-') {
            String newText = inputText + chr;
            // Any start of a number is kept, so "-" or "5" on the way to "-5" or "50" can be
            // typed; a number out of range is flagged until it is fixed, and only a valid one is
            // applied.
            if (newText.matches("-?\\d*\\.?\\d*")) {
                inputText = newText;
                // Text with no digit, such as "-" or ".", is not flagged although it does not
                // parse. With a range of 0 to 100, typing 1, 5 and 0 passes "1" and "15" and flags
                // "150".
                validationError = isValidNumber(newText) || !newText.matches(".*\\d.*") ? null
                        : "Value out of range (" + min + " - " + max + ")";
                return true;
            } else {
                // A character that would break the pattern, such as a second '.' or a '-' after
                // digits, is not appended but still sets the range message.
                validationError = "Value out of range (" + min + " - " + max + ")";
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isValid() {
        // Both checks are needed: "-" carries no message but fails parsing, so it is not valid.
        return validationError == null && isValidNumber(inputText);
    }

    @Override
    public String getValidationError() {
        return validationError;
    }

    @Override
    public void setValue(Object value) {
        // A value set from outside replaces any typed text.
        super.setValue(value);
        updateInputFromValue();
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) {
            // Focus lost to a click outside or to another option applies the typed number
            if (inputFocused && !inputText.isEmpty() && isValidNumber(inputText)) {
                setNumericValue(Double.parseDouble(inputText));
                validationError = null;
            }
            // Cleared whether or not the text was applied, so invalid text stays in the box
            // without being stored.
            inputFocused = false;
            // A field left empty shows the stored value again rather than a "0" that was never
            // applied.
            if (inputText.isEmpty()) {
                updateInputFromValue();
            }
        }
    }

    @Override
    public boolean isFocused() {
        // Focus is reported from the edit flag rather than the superclass state.
        return inputFocused;
    }
}
