/*
 * Lets the user pick a key for a config field and stores the key's readable name, such as
 * "Ctrl+Shift+A", as the String value. A click on the button at the right of the row starts
 * listening, and the next allowed key press is named and stored. The listening flag is the
 * widget's focus state: isFocused reports it, and any setFocused(false) clears it, so focus moving
 * elsewhere also cancels listening. render re-reads the stored value each frame, so a value set
 * from outside shows without extra calls. Key filtering follows the optional KeyBindingField, and
 * without one every key is accepted.
 */
package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.KeyBindingField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Widget for editing key binding configuration values.
 */
@Environment(EnvType.CLIENT)
public class OptionKeyBindingWidget extends AbstractConfigWidget {

    private final KeyBindingField keyBindingAnnotation;
    /**
     * Text shown in the button; syncWithValue and setValue keep it equal to the stored value.
     */
    private String currentKeyName = "None";
    /**
     * True from a click on the button until an accepted key, Escape, a second click or loss of
     * focus.
     */
    private boolean isListening = false;

    private static final int WIDGET_HEIGHT = 16;
    private static final int KEY_DISPLAY_WIDTH = 120;
    private static final int PADDING = 5;

    public OptionKeyBindingWidget(ConfigField fieldAnnotation, String fieldName,
                               Class<?> fieldType, Object initialValue, KeyBindingField keyBindingAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        // The field's KeyBindingField, or null without one; every use below checks for null.
        this.keyBindingAnnotation = keyBindingAnnotation;
        this.currentKeyName = getCurrentValue();
    }

    /**
     * Only a String value is used as a key name. Any other value, null included, yields the
     * annotation's default name, or "None" without an annotation, and the stored value itself is
     * left unchanged.
     */
    private String getCurrentValue() {
        if (value instanceof String) {
            return (String) value;
        }
        return keyBindingAnnotation != null ? keyBindingAnnotation.defaultKeyName() : "None";
    }

    /**
     * Writes the picked name to both the stored value and the display text before notifying
     * listeners, so the next frame's sync finds nothing to change.
     */
    private void setCurrentValue(String keyName) {
        this.value = keyName;
        this.currentKeyName = keyName;
        notifyValueChanged();
    }

    @Override
    public int getPreferredHeight() {
        return WIDGET_HEIGHT;
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height,
                      int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;
        // mouseClicked recomputes the button box from these cached sizes, so it depends on render
        // having run first.
        this.width = width;
        this.height = height;

        // Sync with current value
        syncWithValue();

        // Render key display button
        int keyDisplayX = x + width - KEY_DISPLAY_WIDTH - PADDING;
        int keyDisplayY = y + (height - 12) / 2;

        // Background color based on state
        final int bgColor;
        final int borderColor;
        final int textColor;
        if (!this.isEnabled()) {
            bgColor = 0xFF2A2A2A;
            borderColor = 0xFF404040;
            textColor = 0xFF666666;
        } else if (isListening) {
            bgColor = 0xFF1A4A1A;
            borderColor = 0xFF4ECDC4;
            textColor = 0xFFFFFFFF;
        } else {
            bgColor = 0xFF2A2A2A;
            borderColor = 0xFF404040;
            textColor = 0xFFCCCCCC;
        }

        context.method_25294(keyDisplayX, keyDisplayY,
                       keyDisplayX + KEY_DISPLAY_WIDTH, keyDisplayY + 12, bgColor);
        context.method_73198(keyDisplayX, keyDisplayY,
                                   KEY_DISPLAY_WIDTH, 12, borderColor);

        // Render key text
        String displayText = isListening ? "Press any key..." : currentKeyName;
        class_310 client = class_310.method_1551();
        int textWidth = client.field_1772.method_1727(displayText);
        // Centres the text: a 40-pixel-wide name gives an offset of (120 - 40) / 2 = 40 inside the
        // button, and text wider than the button gets a negative offset and extends to the left.
        int textX = keyDisplayX + (KEY_DISPLAY_WIDTH - textWidth) / 2;
        int textY = keyDisplayY + 2;
        context.method_27535(client.field_1772, class_2561.method_43470(displayText), textX, textY, textColor);

        // Render label
        String label = getDisplayName().getString();
        int labelY = y + (height - 8) / 2;
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, labelY, 0xFFFFFFFF);

        // Render tooltip
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isEnabled()) return false;

        // Same box as in render but without the x/y origin, so the hit test compares mouseX and
        // mouseY against offsets within the row.
        int keyDisplayX = this.width - KEY_DISPLAY_WIDTH - PADDING;
        int keyDisplayY = (this.height - 12) / 2;

        if (mouseX >= keyDisplayX && mouseX <= keyDisplayX + KEY_DISPLAY_WIDTH &&
            mouseY >= keyDisplayY && mouseY <= keyDisplayY + 12) {

            // A second click on the button toggles listening off; either way the click is
            // consumed.
            if (isListening) {
                // Cancel listening
                isListening = false;
                this.setFocused(false);
            } else {
                // Start listening
                isListening = true;
                this.setFocused(true);
            }
            return true;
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
        // Keys are ignored unless listening, so key presses while the button is idle never change
        // the binding.
        if (!isEnabled() || !isListening) return false;

        // ESC to cancel
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            isListening = false;
            this.setFocused(false);
            return true;
        }

        // Check if key is allowed
        if (!isKeyAllowed(keyCode)) {
            return false;
        }

        // Get key name
        String keyName = getKeyName(keyCode, modifiers);
        // Escape is handled above, so it can never be stored as a binding; the stored name depends
        // on the modifier bits as well as the key code.
        setCurrentValue(keyName);
        isListening = false;
        this.setFocused(false);

        return true;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Without an annotation every key passes. Otherwise each group checked below maps to one allow
     * flag, and codes outside these groups, such as printable characters, are always allowed.
     */
    private boolean isKeyAllowed(int keyCode) {
        if (keyBindingAnnotation == null) return true;

        // Check modifiers (keys 341-344 are the left and 345-348 the right modifier keys)
        if (keyCode >= 341 && keyCode <= 348) {
            return keyBindingAnnotation.allowModifiers();
        }

        // Check mouse buttons (keys 0-5 are mouse buttons)
        if (keyCode >= 0 && keyCode <= 5) {
            return keyBindingAnnotation.allowMouseButtons();
        }

        // Check function keys (keys 290-314 are F1-F25)
        if (keyCode >= 290 && keyCode <= 314) {
            return keyBindingAnnotation.allowFunctionKeys();
        }

        // Check special keys (Enter, Tab, etc.)
        if (keyCode == 257 || keyCode == 258 || keyCode == 259 || keyCode == 260 ||
            keyCode == 261 || keyCode == 262 || keyCode == 263 || keyCode == 264 ||
            keyCode == 265 || keyCode == 266 || keyCode == 267 || keyCode == 268) {
            return keyBindingAnnotation.allowSpecialKeys();
        }

        return true;
    }

    /**
     * Builds the stored name from modifier prefixes in the fixed order Ctrl, Alt, Shift, Super,
     * followed by the key's own name. For example, key 65 with the Ctrl and Shift bits set gives
     * "Ctrl+Shift+A", and an unlisted code such as 400 gives "Key 400".
     */
    private String getKeyName(int keyCode, int modifiers) {
        StringBuilder keyName = new StringBuilder();

        // Add modifiers
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) keyName.append("Ctrl+");
        if ((modifiers & GLFW.GLFW_MOD_ALT) != 0) keyName.append("Alt+");
        if ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0) keyName.append("Shift+");
        if ((modifiers & GLFW.GLFW_MOD_SUPER) != 0) keyName.append("Super+");

        // Get key name
        switch (keyCode) {
            case 0: keyName.append("Mouse Left"); break;
            case 1: keyName.append("Mouse Right"); break;
            case 2: keyName.append("Mouse Middle"); break;
            case 3: keyName.append("Mouse 4"); break;
            case 4: keyName.append("Mouse 5"); break;
            case 5: keyName.append("Mouse 6"); break;
            case 256: keyName.append("Escape"); break;
            case 257: keyName.append("Enter"); break;
            case 258: keyName.append("Tab"); break;
            case 259: keyName.append("Backspace"); break;
            case 260: keyName.append("Insert"); break;
            case 261: keyName.append("Delete"); break;
            case 262: keyName.append("Right"); break;
            case 263: keyName.append("Left"); break;
            case 264: keyName.append("Down"); break;
            case 265: keyName.append("Up"); break;
            case 266: keyName.append("Page Up"); break;
            case 267: keyName.append("Page Down"); break;
            case 268: keyName.append("Home"); break;
            case 269: keyName.append("End"); break;
            case 290: keyName.append("F1"); break;
            case 291: keyName.append("F2"); break;
            case 292: keyName.append("F3"); break;
            case 293: keyName.append("F4"); break;
            case 294: keyName.append("F5"); break;
            case 295: keyName.append("F6"); break;
            case 296: keyName.append("F7"); break;
            case 297: keyName.append("F8"); break;
            case 298: keyName.append("F9"); break;
            case 299: keyName.append("F10"); break;
            case 300: keyName.append("F11"); break;
            case 301: keyName.append("F12"); break;
            case 302: keyName.append("F13"); break;
            case 303: keyName.append("F14"); break;
            case 304: keyName.append("F15"); break;
            case 305: keyName.append("F16"); break;
            case 306: keyName.append("F17"); break;
            case 307: keyName.append("F18"); break;
            case 308: keyName.append("F19"); break;
            case 309: keyName.append("F20"); break;
            case 310: keyName.append("F21"); break;
            case 311: keyName.append("F22"); break;
            case 312: keyName.append("F23"); break;
            case 313: keyName.append("F24"); break;
            case 314: keyName.append("F25"); break;
            case 341: keyName.append("Left Ctrl"); break;
            case 342: keyName.append("Left Alt"); break;
            case 343: keyName.append("Left Shift"); break;
            case 344: keyName.append("Left Super"); break;
            case 345: keyName.append("Right Ctrl"); break;
            case 346: keyName.append("Right Alt"); break;
            case 347: keyName.append("Right Shift"); break;
            case 348: keyName.append("Right Super"); break;
            default:
                // Codes 32 to 126 are used as their own character, so 65 becomes 'A'.
                if (keyCode >= 32 && keyCode <= 126) {
                    // Printable character
                    keyName.append((char) keyCode);
                } else {
                    keyName.append("Key ").append(keyCode);
                }
                break;
        }

        return keyName.toString();
    }

    /**
     * Called each frame from render, so a value changed elsewhere replaces the shown name.
     */
    private void syncWithValue() {
        String newValue = getCurrentValue();
        if (!newValue.equals(currentKeyName)) {
            this.currentKeyName = newValue;
        }
    }

    @Override
    public void setValue(Object value) {
        // Refreshes the display at once after the superclass stores the new value.
        super.setValue(value);
        this.currentKeyName = getCurrentValue();
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Losing focus for any reason ends listening, which keeps isFocused in step with the flag.
        if (!focused) {
            isListening = false;
        }
    }

    @Override
    public boolean isFocused() {
        return isListening;
    }
}
