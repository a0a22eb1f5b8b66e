/*
 * Draws a centered button inside its config row and turns a left press-and-release, or the Enter
 * key, into a value-changed notification. The button holds no value of its own, which is why
 * isValid is always true. Its size and label come from the ButtonField annotation when one is
 * given, and 100x20 and "Click Me" otherwise. mouseClicked arms isPressed only when the press
 * lands on the button, and mouseReleased fires onButtonClicked only while armed, so a release
 * without a matching press does nothing. Each render recomputes isHovered from focus and mouse
 * position to choose the highlight colors.
 */
package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ButtonField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class OptionButtonWidget extends AbstractConfigWidget {
    
    protected ButtonField buttonAnnotation;
    /**
     * Written every render and by setFocused; it only selects colors and is never read for input
     * handling.
     */
    private boolean isHovered = false;
    /**
     * Set by a left press on the button and cleared by the next left release, which is when the
     * click fires.
     */
    private boolean isPressed = false;
    
    // Widget height
    private static final int WIDGET_HEIGHT = 20;
    
    public OptionButtonWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        this(fieldAnnotation, fieldName, fieldType, initialValue, null);
    }
    
    public OptionButtonWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, ButtonField buttonAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        // The field's ButtonField, or null without one. The defaults used then are 100x20 and
        // "Click Me".
        this.buttonAnnotation = buttonAnnotation;
    }
    
    @Override
    public int getPreferredHeight() {
        return WIDGET_HEIGHT;
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;
        
        // Base class rendering
        super.render(context, x, y, width, height, mouseX, mouseY, delta);
        
        // Render button
        renderButton(context, x, y, width, height, mouseX, mouseY, delta);
        
        // Draw tooltip using base class method
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }
    
    private void renderButton(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        int buttonWidth = buttonAnnotation != null ? buttonAnnotation.width() : 100;
        int buttonHeight = buttonAnnotation != null ? buttonAnnotation.height() : 20;
        
        // Centers the button in the row: a 200-wide row with the 100-wide default gives buttonX =
        // x + 50.
        int buttonX = x + (width - buttonWidth) / 2;
        int buttonY = y + (height - buttonHeight) / 2;
        // Bounds are half-open, so the pixel at buttonX + buttonWidth is outside; focus counts as
        // hovering regardless of the mouse.
        isHovered = isFocused() || (mouseX >= buttonX && mouseX < buttonX + buttonWidth && mouseY >= buttonY && mouseY < buttonY + buttonHeight);
        
        // Colors by button state
        int bgColor;
        int borderColor;
        int textColor;
        
        if (!isEnabled()) {
            // Disabled state
            bgColor = 0xFF2A2A2A;      // Dark gray
            borderColor = 0xFF404040;   // Medium gray
            textColor = 0xFF666666;     // Dimmed text
        } else if (isPressed) {
            // Pressed state - darker with highlight
            bgColor = 0xFF1A1A1A;       // Very dark
            borderColor = 0xFF4ECDC4;   // Teal
            textColor = 0xFFFFFFFF;
        } else if (isHovered) {
            // Hover state - lighter with highlight
            bgColor = 0xFF3A3A3A;       // Lighter gray
            borderColor = 0xFF4ECDC4;   // Teal
            textColor = 0xFFFFFFFF;
        } else {
            // Default state - neutral
            bgColor = 0xFF2A2A2A;       // Dark gray
            borderColor = 0xFF404040;   // Medium gray
            textColor = 0xFFFFFFFF;
        }
        
        // Draw background
        context.method_25294(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, bgColor);
        
        // Draw border
        context.method_73198(buttonX, buttonY, buttonWidth, buttonHeight, borderColor);
        
        // Draw text
        String buttonText = buttonAnnotation != null ? buttonAnnotation.buttonText() : "Click Me";
        class_310 client = class_310.method_1551();
        int textWidth = client.field_1772.method_1727(buttonText);
        int textX = buttonX + (buttonWidth - textWidth) / 2;
        // Same 8-pixel text-height centering as the row: in a 20-high button the text starts 6
        // pixels down.
        int textY = buttonY + (buttonHeight - 8) / 2;
        
        context.method_27535(client.field_1772, class_2561.method_43470(buttonText), textX, textY, textColor);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isEnabled()) {
            // Check if mouse is over the button
            int buttonWidth = buttonAnnotation != null ? buttonAnnotation.width() : 100;
            int buttonHeight = buttonAnnotation != null ? buttonAnnotation.height() : 20;
            
            // This hit area is centered in the width and height fields measured from 0, not from
            // the x and y that render uses, and its edges are inclusive.
            int buttonX = (width - buttonWidth) / 2;
            int buttonY = (height - buttonHeight) / 2;
            
            if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= buttonY && mouseY <= buttonY + buttonHeight) {
                // Only arms the button; the notification waits for the release.
                isPressed = true;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release position is not checked, so releasing anywhere after an armed press still
        // fires the click.
        if (button == 0 && isPressed) {
            isPressed = false;
            onButtonClicked();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter fires without a matching press and even when the widget is disabled.
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            onButtonClicked();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        return false;
    }
    
    @Override
    public boolean isValid() {
        // There is no user-entered value to validate, so the button never blocks saving.
        return true;
    }
    
    private void onButtonClicked() {
        // Nothing is stored here; the click is reported only as a value change through the base
        // class.
        notifyValueChanged();
    }
    
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused) {
            // Focus turns on the hover look; render keeps it on while focused and otherwise follows
            // the mouse.
            isHovered = true;
        }
    }
    
    @Override
    public boolean isFocused() {
        return super.isFocused();
    }
}
