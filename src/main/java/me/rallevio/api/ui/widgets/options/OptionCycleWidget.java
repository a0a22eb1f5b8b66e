/*
 * Shows a string config field as a labelled bar that steps through a fixed list of options with
 * left and right arrows. The list position, currentIndex, is derived from the stored value by
 * findCurrentIndex at construction and whenever setValue is called from outside. Arrow clicks move
 * the index first and then write the matching string back through setValue. A click can only act
 * after render has run, because render records which arrow the mouse is over and mouseClicked
 * reads only those flags.
 */
package me.rallevio.api.ui.widgets.options;

import java.util.Arrays;
import java.util.List;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Cycle widget for string options with prev/next navigation.
 */
@Environment(EnvType.CLIENT)
public class OptionCycleWidget extends AbstractConfigWidget {
    /**
     * With the varargs constructor this is a fixed-size list over the given array; the List
     * constructor keeps the caller's list as given.
     */
    private final List<String> options;
    /**
     * Kept between 0 and options.size() - 1 when the list is non-empty, since render calls
     * options.get on it directly.
     */
    private int currentIndex = 0;
    private boolean isHovered = false;
    /**
     * True only for the duration of the setValue call inside updateValue, so the setValue override
     * keeps the index the cycle just chose instead of searching again.
     */
    private boolean isUpdatingFromCycle = false; // Flag to prevent sync during cycle updates
    
    // Arrow button hover states
    private boolean leftArrowHovered = false;
    private boolean rightArrowHovered = false;
    
    private static final int PADDING = 5;
    
    public OptionCycleWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, String... options) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.options = Arrays.asList(options);
        // Runs after options is assigned, because the search walks that list.
        this.currentIndex = findCurrentIndex();
    }
    
    public OptionCycleWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, List<String> options) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.options = options;
        this.currentIndex = findCurrentIndex();
    }
    
    /**
     * Compares the value's toString with each option exactly and case-sensitively, and the first
     * match wins for duplicates; null or no match gives 0. Example: options [Low, High] with value
     * "High" gives 1, but "high" gives 0.
     */
    private int findCurrentIndex() {
        Object currentValue = getValue();
        if (currentValue == null) {
            return 0;
        }
        
        String currentStr = currentValue.toString();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equals(currentStr)) {
                return i;
            }
        }
        
        return 0;
    }
    
    @Override
    public int getPreferredHeight() {
        int textHeight = 9;
        // 9 + 12 + 8 = 29 pixels.
        return textHeight + 12 + 8; // label + cycle bar + padding
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) {
            return;
        }
        
        class_327 textRenderer = class_310.method_1551().field_1772;
        int textHeight = 9;
        
        // Render label with scaling
        String label = getDisplayName().getString();
        int labelY = y + 2;
        renderScaledText(context, class_2561.method_43470(label), x + PADDING, labelY, 0xFFFFFFFF);
        
        // Position cycle bar
        int absWidth = Math.abs(width);
        // Example: width 200 gives 190; width 40 would give 30, so the bar is raised to 50. A
        // negative width is measured by its absolute value.
        int cycleBarWidth = Math.max(absWidth - PADDING * 2, 50);
        int cycleBarHeight = 12;
        int cycleBarX = x + PADDING;
        // The bar starts 4 pixels below the 9-pixel label row.
        int cycleBarY = y + textHeight + 4;
        
        // Check if widget is hovered
        isHovered = isMouseOver(cycleBarX, cycleBarY, cycleBarWidth, cycleBarHeight, mouseX, mouseY);
        
        // Render cycle bar background
        int bgColor = isHovered ? 0xFFB03030 : 0xFF1A1A1A;
        int borderColor = isHovered ? 0xFF4C2882 : 0xFF3A3A3A;
        
        context.method_25294(cycleBarX, cycleBarY, cycleBarX + cycleBarWidth, cycleBarY + cycleBarHeight, bgColor);
        context.method_73198(cycleBarX, cycleBarY, cycleBarWidth, cycleBarHeight, borderColor);
        
        // Render current option
        String currentValue = options.get(currentIndex);
        int textWidth = textRenderer.method_1727(currentValue);
        // Centres the text: a 190-wide bar and 40-wide text put it 75 pixels in.
        int textX = cycleBarX + (cycleBarWidth - textWidth) / 2;
        int textY = cycleBarY + 2;
        
        int textColor = 0xFFFFFFFF;
        renderScaledText(context, class_2561.method_43470(currentValue), textX, textY, textColor);
        
        // Render arrow buttons
        String leftArrow = "◀";
        String rightArrow = "▶";
        int arrowY = cycleBarY + 2;
        int arrowWidth = 8;
        
        // Check arrow button hover states
        leftArrowHovered = isMouseOver(cycleBarX + 2, cycleBarY, arrowWidth, cycleBarHeight, mouseX, mouseY);
        rightArrowHovered = isMouseOver(cycleBarX + cycleBarWidth - 8, cycleBarY, arrowWidth, cycleBarHeight, mouseX, mouseY);
        
        // Render arrows with hover effect
        int leftArrowColor = leftArrowHovered ? 0xFF4C2882 : 0xFFCCCCCC;
        int rightArrowColor = rightArrowHovered ? 0xFF4C2882 : 0xFFCCCCCC;
        
        renderScaledText(context, class_2561.method_43470(leftArrow), cycleBarX + 2, arrowY, leftArrowColor);
        renderScaledText(context, class_2561.method_43470(rightArrow), cycleBarX + cycleBarWidth - 8, arrowY, rightArrowColor);
        
        // Render tooltip
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 is handled, and a disabled widget takes no clicks.
        if (button != 0 || !isEnabled()) {
            return false;
        }
        
        // Check left arrow button
        if (leftArrowHovered) {
            cycleLeft();
            return true;
        }
        
        // Check right arrow button
        if (rightArrowHovered) {
            cycleRight();
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cycle widget doesn't need mouse release handling
        return false;
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Cycle widget doesn't need mouse drag handling
        return false;
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Cycle widget doesn't handle keyboard input
        return false;
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Cycle widget doesn't handle character input
        return false;
    }
    
    @Override
    public boolean isValid() {
        return !options.isEmpty();
    }
    
    @Override
    public String getValidationError() {
        return options.isEmpty() ? "No options available" : null;
    }
    
    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Only find current index if we're not updating from a cycle operation
        if (!isUpdatingFromCycle) {
            this.currentIndex = findCurrentIndex();
        }
    }
    
    // Cycle navigation methods
    private void cycleRight() {
        // Wraps forward: with 3 options, index 2 goes to 0.
        currentIndex = (currentIndex + 1) % options.size();
        updateValue();
    }
    
    private void cycleLeft() {
        // Adding the size keeps the operand non-negative before the modulo: with 3 options, index
        // 0 gives (0 - 1 + 3) % 3 = 2.
        currentIndex = (currentIndex - 1 + options.size()) % options.size();
        updateValue();
    }
    
    private void updateValue() {
        String newValue = options.get(currentIndex);
        // The flag must be set before setValue and cleared afterwards, otherwise the override
        // would search the list again; listeners are notified only once the flag is reset.
        isUpdatingFromCycle = true; // Set flag before updating
        setValue(newValue);
        isUpdatingFromCycle = false; // Reset flag after updating
        notifyValueChanged();
    }
}
