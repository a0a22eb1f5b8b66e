package me.rallevio.api.ui.widgets.common;

import java.util.Objects;

import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Abstract base implementation for ConfigWidget
 * Provides common functionality and lifecycle management
 */
@Environment(EnvType.CLIENT)
public abstract class AbstractConfigWidget implements ConfigWidget {
    
    protected final ConfigField fieldAnnotation;
    protected final String fieldName;
    protected final Class<?> fieldType;
    
    protected Object value;
    protected int x, y, width, height;
    protected boolean enabled = true;
    protected boolean focused = false;
    protected float fontScale = 1.0f;
    
    /**
     * This holds the value last reported to the callback, so it is only advanced when a callback
     * exists and actually fires.
     */
    private Object lastValue;
    private ChangeCallback changeCallback;
    
    // Tooltip delay tracking
    private long lastMouseMoveTime = 0;
    private int lastMouseX = -1;
    private int lastMouseY = -1;
    private static final long TOOLTIP_DELAY_MS = 1000; // 1 second delay
    
    protected AbstractConfigWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        this.fieldAnnotation = fieldAnnotation;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.value = initialValue;
        // Starting lastValue at the initial value means setting the same value again later raises
        // no change event.
        this.lastValue = initialValue;
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        // Subclasses that override render should still store the bounds, since other code may read
        // x, y, width and height between frames.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Subclasses should override this to provide actual rendering
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false; // Subclasses should override
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false; // Subclasses should override
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false; // Subclasses should override
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false; // Subclasses should override
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        return false; // Subclasses should override
    }
    
    @Override
    public Object getValue() {
        return value;
    }
    
    @Override
    public void setValue(Object value) {
        this.value = value;
        notifyValueChanged();
    }
    
    @Override
    public boolean isValid() {
        return true; // Default implementation - subclasses should override for validation
    }
    
    @Override
    public String getValidationError() {
        return null; // Default implementation - subclasses should override for validation
    }
    
    @Override
    public class_2561 getDisplayName() {
        String name = fieldAnnotation.name();
        if (name.isEmpty()) {
            // Default to field name if no name specified
            name = fieldName;
        }
        return class_2561.method_43470(name);
    }
    
    @Override
    public class_2561 getTooltip() {
        String description = fieldAnnotation.description();
        return description.isEmpty() ? null : class_2561.method_43470(description);
    }
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public int getPreferredHeight() {
        return 20; // Default height for most widgets
    }
    
    @Override
    public int getPreferredWidth() {
        return 120; // Default width
    }
    
    @Override
    public boolean isFocused() {
        return focused;
    }
    
    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }
    
    /**
     * Get the field name this widget represents
     */
    public String getFieldName() {
        return fieldName;
    }
    
    /**
     * Get the field type this widget represents
     */
    public Class<?> getFieldType() {
        return fieldType;
    }
    
    /**
     * Set a callback to be called when the value changes
     */
    public void setChangeCallback(ChangeCallback callback) {
        this.changeCallback = callback;
    }
    
    /**
     * Notify that the value has changed
     */
    protected void notifyValueChanged() {
        // Values are compared with Objects.equals, so setting an equal value, or null over null,
        // does nothing. With no callback set, lastValue stays put, and a callback attached later
        // reports the old value from before those changes.
        if (changeCallback != null && !Objects.equals(value, lastValue)) {
            changeCallback.onValueChanged(this, value, lastValue);
            // This is updated after the callback, so inside the callback lastValue still holds the
            // previous value.
            lastValue = value;
        }
    }
    
    /**
     * Helper method to set the value and notify about the change
     */
    protected void setValueInternal(Object newValue) {
        this.value = newValue;
        notifyValueChanged();
    }
    
    /**
     * Get the field annotation for this widget
     */
    public ConfigField getFieldAnnotation() {
        return fieldAnnotation;
    }
    
    /**
     * Set the font scale for this widget and all its components
     */
    public void setFontScale(float scale) {
        this.fontScale = scale;
    }
    
    /**
     * Get the font scale for this widget
     */
    public float getFontScale() {
        return fontScale;
    }
    
    /**
     * Render text with the widget's font scale applied
     */
    protected void renderScaledText(class_332 context, class_2561 text, int x, int y, int color) {
        // Comparing exactly against 1.0f is enough here because the scale is only ever assigned,
        // never computed.
        if (fontScale == 1.0f) {
            // No scaling needed, render normally
            class_327 textRenderer = class_310.method_1551().field_1772;
            context.method_27535(textRenderer, text, x, y, color);
        } else {
            // Apply font scaling using matrix transformation
            context.method_51448().pushMatrix();
            
            // Scale the matrix around the text position
            context.method_51448().scale(fontScale, fontScale);
            
            // For scale < 1.0, adjust Y position to align with expected location
            class_327 textRenderer = class_310.method_1551().field_1772;
            // The 9 px height is a fixed assumption, not read from the text renderer.
            int fontHeight = 9; // Standard font height
            int scaledFontHeight = (int)(fontHeight * fontScale);
            // This centres the smaller text in the 9 px line. For example, a scale of 0.5 gives a
            // scaled height of (int)4.5 = 4, so adjustedY = y + 2.
            int adjustedY = y + (fontHeight - scaledFontHeight) / 2;
            
            // Render text at scaled position
            context.method_27535(textRenderer, text, 
                (int)(x / fontScale), 
                (int)(adjustedY / fontScale), 
                color);
            
            context.method_51448().popMatrix();
        }
    }
    
    /**
     * Render text with the widget's font scale applied (String version)
     */
    protected void renderScaledText(class_332 context, String text, int x, int y, int color) {
        renderScaledText(context, class_2561.method_43470(text), x, y, color);
    }
    
    /**
     * Value change callback interface
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface ChangeCallback {
        void onValueChanged(AbstractConfigWidget widget, Object newValue, Object oldValue);
    }
    
    /**
     * Helper method to check if mouse is over widget bounds
     */
    protected boolean isMouseOver(int x, int y, int width, int height, double mouseX, double mouseY) {
        // Both edges are inclusive, so the hit area is width + 1 by height + 1 pixels.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
    
    /**
     * Render tooltip if hovered long enough without moving the mouse
     */
    protected void renderTooltip(class_332 context, int x, int y, int width, int height, double mouseX, double mouseY, int screenWidth, int screenHeight) {
        if (isMouseOver(x, y, width, height, mouseX, mouseY) && getTooltip() != null) {
            // Track mouse movement for tooltip after 1 second
            int currentMouseX = (int)mouseX;
            int currentMouseY = (int)mouseY;
            // This uses the wall clock, so a system time change can shorten or lengthen the delay.
            long currentTime = System.currentTimeMillis();
            
            // Reset timer if mouse moved
            if (currentMouseX != lastMouseX || currentMouseY != lastMouseY) {
                lastMouseMoveTime = currentTime;
                lastMouseX = currentMouseX;
                lastMouseY = currentMouseY;
                // On a moving frame the method returns early, so no tooltip is drawn while the
                // cursor moves.
                return;
            }
            
            // Show tooltip after 1 second of no movement
            if (currentTime - lastMouseMoveTime >= TOOLTIP_DELAY_MS) {
                renderCustomTooltip(context, getTooltip(), (int)mouseX, (int)mouseY);
            }
        } else {
            // Reset timer when not hovering
            lastMouseMoveTime = 0;
            lastMouseX = -1;
            lastMouseY = -1;
        }
    }
    
    /**
     * Render tooltip if hovered long enough without moving the mouse (modal-aware)
     * This version accepts a modal parameter to prevent tooltips under modals
     */
    protected void renderTooltip(class_332 context, int x, int y, int width, int height, double mouseX, double mouseY, int screenWidth, int screenHeight, boolean hasModalOverlay) {
        // Don't render tooltips if there's a modal overlay
        if (hasModalOverlay) {
            return;
        }
        
        if (isMouseOver(x, y, width, height, mouseX, mouseY) && getTooltip() != null) {
            // Track mouse movement for tooltip after 1 second
            int currentMouseX = (int)mouseX;
            int currentMouseY = (int)mouseY;
            long currentTime = System.currentTimeMillis();
            
            // Reset timer if mouse moved
            if (currentMouseX != lastMouseX || currentMouseY != lastMouseY) {
                lastMouseMoveTime = currentTime;
                lastMouseX = currentMouseX;
                lastMouseY = currentMouseY;
                return;
            }
            
            // Show tooltip after 1 second of no movement
            if (currentTime - lastMouseMoveTime >= TOOLTIP_DELAY_MS) {
                renderCustomTooltip(context, getTooltip(), (int)mouseX, (int)mouseY);
            }
        } else {
            // Reset timer when not hovering
            lastMouseMoveTime = 0;
            lastMouseX = -1;
            lastMouseY = -1;
        }
    }
    
    /**
     * Render custom gray and black tooltip
     */
    protected void renderCustomTooltip(class_332 context, class_2561 tooltip, int mouseX, int mouseY) {
        if (tooltip == null) return;
        
        class_310 client = class_310.method_1551();
        if (client.field_1772 == null) return;
        
        // Calculate tooltip dimensions
        int tooltipWidth = client.field_1772.method_27525(tooltip) + 8;
        // The height is fixed at one line: 2 px padding plus text. Multi-line tooltips are not
        // laid out.
        int tooltipHeight = 14;
        
        // Position tooltip near cursor
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;
        
        // Get screen dimensions for bounds checking
        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        
        // Keep tooltip on screen
        if (tooltipX + tooltipWidth > screenWidth) {
            // The tooltip flips to the left of the cursor when it would overflow. For example,
            // mouseX 300, width 60 and screen 320 give 312 + 60 > 320, so the tooltip moves to
            // 228.
            tooltipX = mouseX - tooltipWidth - 12;
        }
        if (tooltipY + tooltipHeight > screenHeight) {
            // The bottom clamp runs before the top clamp, so on a very short screen the top rule
            // wins.
            tooltipY = screenHeight - tooltipHeight - 12;
        }
        if (tooltipY < 0) {
            tooltipY = 12;
        }
        
        // Draw tooltip background (black)
        context.method_25294(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF000000);
        
        // Draw tooltip border (gray)
        context.method_73198(tooltipX, tooltipY, tooltipWidth, tooltipHeight, 0xFF404040);
        
        // Draw tooltip text (white)
        context.method_27535(client.field_1772, tooltip, tooltipX + 4, tooltipY + 2, 0xFFFFFFFF);
    }
}
