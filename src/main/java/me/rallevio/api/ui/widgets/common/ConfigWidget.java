package me.rallevio.api.ui.widgets.common;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Base interface for all configuration widgets
 * Provides lifecycle management and event handling
 */
@Environment(EnvType.CLIENT)
public interface ConfigWidget {
    /**
     * Render the widget at the specified position
     * @param context The graphics context
     * @param x The x position to render at
     * @param y The y position to render at
     * @param width The widget width
     * @param height The widget height
     * @param mouseX Current mouse X position
     * @param mouseY Current mouse Y position
     * @param delta Partial tick delta for smooth animations
     */
    void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta);
    
    /**
     * Render the widget with optional modal-aware tooltip rendering
     * @param context The graphics context
     * @param x The x position to render at
     * @param y The y position to render at
     * @param width The widget width
     * @param height The widget height
     * @param mouseX Current mouse X position
     * @param mouseY Current mouse Y position
     * @param delta Partial tick delta for smooth animations
     * @param hasModalOverlay Whether there's a modal overlay that should prevent tooltips
     */
    default void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta, boolean hasModalOverlay) {
        // Default implementation ignores the modal flag and renders normally
        render(context, x, y, width, height, mouseX, mouseY, delta);
    }
    
    /**
     * Handle mouse click events
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     * @param button Mouse button clicked
     * @return true if the event was consumed
     */
    boolean mouseClicked(double mouseX, double mouseY, int button);
    
    /**
     * Handle mouse release events
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     * @param button Mouse button released
     * @return true if the event was consumed
     */
    boolean mouseReleased(double mouseX, double mouseY, int button);
    
    /**
     * Handle mouse drag events
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     * @param button Mouse button being dragged
     * @param deltaX Change in X position
     * @param deltaY Change in Y position
     * @return true if the event was consumed
     */
    boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY);
    
    /**
     * Handle key press events
     * @param keyCode Key code pressed
     * @param scanCode Scan code of the key
     * @param modifiers Active modifier keys
     * @return true if the event was consumed
     */
    boolean keyPressed(int keyCode, int scanCode, int modifiers);
    
    /**
     * Handle character input events
     * @param chr Character input
     * @param modifiers Active modifier keys
     * @return true if the event was consumed
     */
    boolean charTyped(char chr, int modifiers);
    
    /**
     * Get the current value of this widget
     * @return The current value, or null if not applicable
     */
    Object getValue();
    
    /**
     * Set the value of this widget
     * @param value The new value
     */
    void setValue(Object value);
    
    /**
     * Check if this widget has valid input
     * @return true if the current input is valid
     */
    boolean isValid();
    
    /**
     * Get validation error message if input is invalid
     * @return Error message, or null if valid
     */
    String getValidationError();
    
    /**
     * Get the display name for this widget
     * @return The display name
     */
    class_2561 getDisplayName();
    
    /**
     * Get the tooltip for this widget
     * @return The tooltip text, or null if no tooltip
     */
    class_2561 getTooltip();
    
    /**
     * Check if this widget is enabled for interaction
     * @return true if enabled
     */
    boolean isEnabled();
    
    /**
     * Set the enabled state of this widget
     * @param enabled Whether this widget should be enabled
     */
    void setEnabled(boolean enabled);
    
    /**
     * Get the preferred height for this widget
     * @return Preferred height in pixels
     */
    int getPreferredHeight();
    
    /**
     * Get the preferred width for this widget
     * @return Preferred width in pixels
     */
    int getPreferredWidth();
    
    /**
     * Check if this widget is currently focused for input
     * @return true if focused
     */
    boolean isFocused();
    
    /**
     * Set the focus state of this widget
     * @param focused Whether this widget should have focus
     */
    void setFocused(boolean focused);
    
    /**
     * Update widget state (called every tick)
     */
    default void tick() {
        // Default implementation does nothing
    }
}
