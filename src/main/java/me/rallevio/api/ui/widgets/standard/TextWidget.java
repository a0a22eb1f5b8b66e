/*
 * Edits a single-line string config value directly in the stored value, with no separate cursor
 * position: charTyped appends a character and Backspace drops the last one. setValue passes every
 * String through InputSanitizer.sanitizeText before storing it. A click on the input region sets
 * focus, and Enter or Escape clear it. When the text is too wide, render shows its end while
 * focused and its start with an ellipsis while not. isValid and getValidationError apply the same
 * null and maxLength checks.
 */
package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.TextField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;
import me.rallevio.api.utils.InputSanitizer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Text input widget for string configuration values with validation.
 * <p>
 * This widget creates a text input field with a length limit, an optional
 * placeholder and input sanitization.
 */
@Environment(EnvType.CLIENT)
public class TextWidget extends AbstractConfigWidget {

    private final TextField textAnnotation;
    /**
     * Length limit that charTyped checks before appending and that isValid enforces.
     */
    private int maxLength;
    /**
     * Drawn in grey when the value is empty and the field is unfocused.
     */
    private String placeholder;

    public TextWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, TextField textAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);

        // Extract text field annotation
        this.textAnnotation = textAnnotation;

        // Initialize text properties
        initializeTextProperties();

        // Create the text field
        createTextField();
    }

    private void initializeTextProperties() {
        // With no TextField the limits are 255 characters and an empty placeholder, which render
        // never draws.
        if (textAnnotation != null) {
            this.maxLength = textAnnotation.maxLength();
            this.placeholder = textAnnotation.placeholder();
        } else {
            this.maxLength = 255; // Default maximum length
            this.placeholder = "";
        }
    }

    private void createTextField() {
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;

        renderSimpleTextInput(context, x, y, width, height, mouseX, mouseY);

        // Render tooltip if hovered
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }

    private void renderSimpleTextInput(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY) {
        // Render label
        String label = getDisplayName().getString();
        context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(label), x, y + 6, 0xFFFFFFFF);

        // Render input field
        int inputWidth = Math.min(width, 200);
        // The input box is 20 px tall and at most 200 px wide, placed below the label.
        int inputHeight = 20;
        int inputY = y + 20;

        // Input background
        int bgColor = 0xFF2A2A2A;

        context.method_25294(x, inputY, x + inputWidth, inputY + inputHeight, bgColor);

        // Input border
        int borderColor = 0xFF666666;

        context.method_73198(x, inputY, inputWidth, inputHeight, borderColor);

        // Input text
        String fullText = getValue() != null ? getValue().toString() : "";
        boolean focused = isFocused();

        // The placeholder shows only when the value is empty and the field is unfocused; a focused
        // empty field draws the cursor instead.
        if (fullText.isEmpty() && !placeholder.isEmpty() && !focused) {
            context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(placeholder).method_27694(style -> style.method_36139(0xFF666666)), x + 4, inputY + 6, 0xFF666666);
        } else {
            // Scrolling behavior: show start when unfocused, rightmost chars when focused
            class_327 tr = class_310.method_1551().field_1772;
            // 8 px of padding come off the box width, so a 200 px box leaves 192 px for text.
            int availableWidth = inputWidth - 8; // padding left/right
            String visibleText = fullText;
            int textWidth = tr.method_1727(fullText);

            if (textWidth > availableWidth) {
                if (focused) {
                    // show rightmost characters that fit
                    int maxChars = 0;
                    // Grows a suffix one character at a time while it fits, keeping the longest
                    // suffix within availableWidth; if not even one character fits, nothing is
                    // shown.
                    for (int i = 1; i <= fullText.length(); i++) {
                        String test = fullText.substring(fullText.length() - i);
                        if (tr.method_1727(test) <= availableWidth) {
                            maxChars = i;
                        } else break;
                    }
                    visibleText = maxChars > 0 ? fullText.substring(fullText.length() - maxChars) : "";
                } else {
                    // show beginning and append ellipsis if truncated
                    String ellipsis = "...";
                    int ellipsisWidth = tr.method_1727(ellipsis);
                    // Reserves the ellipsis width first; the longest prefix that fits the rest is
                    // shown followed by "...", or only "..." if no character fits.
                    int availableForText = Math.max(0, availableWidth - ellipsisWidth);
                    int maxChars = 0;
                    for (int i = 1; i <= fullText.length(); i++) {
                        String test = fullText.substring(0, i);
                        if (tr.method_1727(test) <= availableForText) {
                            maxChars = i;
                        } else break;
                    }
                    visibleText = maxChars > 0 ? (fullText.substring(0, maxChars) + ellipsis) : ellipsis;
                }
            }

            context.method_27535(tr, class_2561.method_43470(visibleText), x + 4, inputY + 6, 0xFFFFFFFF);

            // Cursor when focused
            if (focused) {
                // The cursor sits right after the drawn text, which while focused is the end of
                // the value, where all editing happens.
                int cursorX = x + 4 + tr.method_1727(visibleText);
               context.method_25294(cursorX, inputY + 2, cursorX + 1, inputY + inputHeight - 2, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isEnabled()) return false;

        // Check if mouse is over the text field
        int widgetWidth = 200; // Default width
        // The hit test uses a fixed 200 x 20 box at x 0, not the width that render receives.
        int widgetHeight = 20;
        // The input is drawn 20 px below the widget's top, under the label. A click elsewhere does
        // not clear focus.
        if (mouseX >= 0 && mouseX <= widgetWidth && mouseY >= 20 && mouseY <= 20 + widgetHeight) {
            setFocused(true);
            return true;
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isEnabled() || !isFocused()) return false;

        // A null value counts as empty text.
        String currentText = getValue() != null ? getValue().toString() : "";

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace on empty text falls through and returns false.
            if (!currentText.isEmpty()) {
                setValue(currentText.substring(0, currentText.length() - 1));
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_ENTER) {
            // Enter completes input
            setFocused(false);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape also leaves the field
            setFocused(false);
            return true;
        }

        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isEnabled() || !isFocused()) return false;

        // The limit is checked on the text before the new character is added and before
        // sanitizing: with maxLength 255, a 254-character value takes one more character and a
        // 255-character one is refused.
        String currentText = getValue() != null ? getValue().toString() : "";

        // Check length limit
        if (currentText.length() < maxLength) {
            // No printable-range filter applies here; sanitizeText then processes the whole
            // string, and setValue runs it again.
            String newText = currentText + chr;

            // Apply input sanitization
            String sanitizedText = InputSanitizer.sanitizeText(newText);
            setValue(sanitizedText);
            return true;
        }

        return false;
    }

    @Override
    public void setValue(Object value) {
        // Only String values are sanitized; any other object is stored unchanged.
        if (value instanceof String) {
            String sanitizedValue = InputSanitizer.sanitizeText((String) value);
            super.setValue(sanitizedValue);
        } else {
            super.setValue(value);
        }
    }

    @Override
    public boolean isValid() {
        String text = (String) getValue();

        // Check null
        if (text == null) {
            // A null value is invalid, with the matching message given by getValidationError.
            return false;
        }

        // Check length constraints
        return text.length() <= maxLength;
    }

    @Override
    public String getValidationError() {
        String text = (String) getValue();

        if (text == null) {
            return "Text cannot be null";
        }

        if (text.length() > maxLength) {
            return "Text exceeds maximum length of " + maxLength;
        }

        return null;
    }

    /**
     * Matches renderSimpleTextInput, whose input box starts at y + 20 and is 20 px tall.
     */
    @Override
    public int getPreferredHeight() {
        // 20 for label + 20 for input field
        return 40;
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
    }

    @Override
    public void tick() {
    }
}
