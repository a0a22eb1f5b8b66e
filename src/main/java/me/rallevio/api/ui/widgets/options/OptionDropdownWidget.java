package me.rallevio.api.ui.widgets.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Dropdown widget for enum values with an expandable option list.
 * Supports enum detection, keyboard navigation, and visual selection.
 */
@Environment(EnvType.CLIENT)
public class OptionDropdownWidget extends AbstractConfigWidget {
    /**
     * Last value seen by render; compared with value on each frame to catch changes made from
     * outside.
     */
    private Object currentValue;
    private final List<Object> options = new ArrayList<>();
    private int selectedIndex = 0;
    private boolean dropdownOpen = false;
    
    // Constants
    private static final int WIDGET_HEIGHT = 16;
    private static final int DROPDOWN_WIDTH = 120;
    private static final int DROPDOWN_HEIGHT = 12;
    private static final int PADDING = 5;
    private static final int OPTION_HEIGHT = 12;
    
    public OptionDropdownWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.currentValue = initialValue;
        initializeOptions();
    }
    
    private void initializeOptions() {
        if (fieldType.isEnum()) {
            // Initialize enum options
            Object[] enumConstants = fieldType.getEnumConstants();
            // Enum constants appear in declaration order, which is also the order the list draws
            // and the arrow keys step through.
            Collections.addAll(options, enumConstants);
        } else {
            // Placeholder options for non-enum fields
            options.add("Option 1");
            options.add("Option 2");
            options.add("Option 3");
        }
        
        // Find current value index
        selectedIndex = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equals(currentValue)) {
                selectedIndex = i;
                break;
            }
        }
    }
    
    @Override
    public int getPreferredHeight() {
        // Base height for the widget, plus dropdown height when open
        int height = WIDGET_HEIGHT;
        if (dropdownOpen) {
            // The reported height grows with the open list: 4 options add 48 pixels to the base
            // 16.
            height += options.size() * OPTION_HEIGHT;
        }
        return height;
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) {
            return;
        }
        
        // Sync selectedIndex with current value
        syncWithValue();
        this.width = width;
        this.height = WIDGET_HEIGHT; // the row itself; an open list hangs below it
        
        // Render the option dropdown
        renderOptionDropdown(context, x, y, width, this.height, mouseX, mouseY, delta);
        
        // Render tooltip if hovering
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }
    
    private void renderOptionDropdown(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        int dropdownX = x + width - DROPDOWN_WIDTH - PADDING;
        // Centres the 12-pixel button in the row; a row of 16 puts it 2 pixels down.
        int dropdownY = y + (height - DROPDOWN_HEIGHT) / 2;
        
        // Render dropdown button
        int backgroundColor = dropdownOpen ? 0xFF404040 : 0xFF2A2A2A;
        context.method_25294(dropdownX, dropdownY, dropdownX + DROPDOWN_WIDTH, dropdownY + DROPDOWN_HEIGHT, backgroundColor);
        context.method_73198(dropdownX, dropdownY, DROPDOWN_WIDTH, DROPDOWN_HEIGHT, 0xFF404040);
        
        class_310 client = class_310.method_1551();
        
        String displayText = getDisplayText(currentValue);
        // Add ellipsis for long text
        if (displayText.length() > 15) {
            displayText = displayText.substring(0, 12) + "...";
        }
        context.method_27535(client.field_1772, class_2561.method_43470(displayText), dropdownX + 2, dropdownY + 2, 0xFFFFFFFF);
        
        String arrow = dropdownOpen ? "▲" : "▼";
        int arrowX = dropdownX + DROPDOWN_WIDTH - 12;
        int arrowY = dropdownY + 2;
        context.method_27535(client.field_1772, class_2561.method_43470(arrow), arrowX, arrowY, 0xFFCCCCCC);
        
        if (dropdownOpen) {
            int optionsY = dropdownY + DROPDOWN_HEIGHT;
            for (int i = 0; i < options.size(); i++) {
                int optionY = optionsY + i * OPTION_HEIGHT;
                
                // Highlight hovered option and the one reached with the arrow keys
                if (mouseX >= dropdownX && mouseX <= dropdownX + DROPDOWN_WIDTH
                        && mouseY >= optionY && mouseY < optionY + OPTION_HEIGHT || i == selectedIndex) {
                    context.method_25294(dropdownX, optionY, dropdownX + DROPDOWN_WIDTH, optionY + OPTION_HEIGHT, 0xFF505050);
                }
                
                // Render option text
                String optionText = getDisplayText(options.get(i));
                if (optionText.length() > 15) {
                    optionText = optionText.substring(0, 12) + "...";
                }
                context.method_27535(client.field_1772, class_2561.method_43470(optionText), dropdownX + 2, optionY + 2, 0xFFFFFFFF);
            }
        }
        
        // Render field name label (same height as dropdown)
        String label = getDisplayName().getString();
        int labelY = y + (height - 8) / 2; // Center with dropdown
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, labelY, 0xFFFFFFFF);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isEnabled()) {
            return false;
        }
        
        // Option dropdown widget handling only
        int dropdownX = width - DROPDOWN_WIDTH - PADDING;
        int dropdownY = (height - DROPDOWN_HEIGHT) / 2;
        
        // Check if clicked on dropdown button
        if (mouseX >= dropdownX && mouseX <= dropdownX + DROPDOWN_WIDTH &&
            mouseY >= dropdownY && mouseY <= dropdownY + DROPDOWN_HEIGHT) {
            dropdownOpen = !dropdownOpen;
            
            return true;
        }
        
        // Check if clicked on an option
        if (dropdownOpen) {
            int optionsY = dropdownY + DROPDOWN_HEIGHT;
            for (int i = 0; i < options.size(); i++) {
                int optionY = optionsY + i * OPTION_HEIGHT;
                if (mouseX >= dropdownX && mouseX <= dropdownX + DROPDOWN_WIDTH
                        && mouseY >= optionY && mouseY < optionY + OPTION_HEIGHT) {
                    selectOption(i);
                    dropdownOpen = false;
                    
                    return true;
                }
            }
        }
        
        // Close dropdown if clicked outside
        if (dropdownOpen) {
            dropdownOpen = false;

            // Any click while the list is open either picks, toggles or closes, so the list never
            // stays open after a click elsewhere.
            return true; // Consume the click to prevent it from going to other widgets
        }
        
        return false;
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Option dropdown widget doesn't need mouse release handling
        return false;
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Option dropdown widget doesn't need mouse drag handling
        return false;
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Option dropdown widget keyboard handling
        if (!dropdownOpen) {
            return false;
        }
        
        switch (keyCode) {
            case GLFW.GLFW_KEY_ENTER:
                selectOption(selectedIndex);
                dropdownOpen = false;
                return true;
            case GLFW.GLFW_KEY_ESCAPE:
                dropdownOpen = false;
                return true;
            case GLFW.GLFW_KEY_UP:
                // Up and Down move only selectedIndex; Enter then applies it like a mouse pick.
                selectedIndex = (selectedIndex - 1 + options.size()) % options.size();
                return true;
            case GLFW.GLFW_KEY_DOWN:
                selectedIndex = (selectedIndex + 1) % options.size();
                return true;
            default:
                return false;
        }
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Option dropdown widget doesn't need character input handling
        return false;
    }
    
    @Override
    public boolean isValid() {
        return value != null;
    }
    
    private String getDisplayText(Object option) {
        if (option == null) {
            return "None";
        }
        
        return option.toString();
    }
    
    private void syncWithValue() {
        if (!Objects.equals(currentValue, value)) {
            // Assigned before the search, so a value not in the list leaves selectedIndex at its
            // previous position.
            currentValue = value;
            // Find new index
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(currentValue)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }
    
    private void selectOption(int index) {
        // Out-of-range indices are ignored, and no change notice is sent.
        if (index >= 0 && index < options.size()) {
            selectedIndex = index;
            currentValue = options.get(index);
            // Writes the field directly rather than via setValue, and only then notifies
            // listeners.
            value = currentValue;
            notifyValueChanged();
        }
    }
}
