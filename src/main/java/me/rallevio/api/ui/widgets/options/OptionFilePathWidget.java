/*
 * Edits a string config value as a single-line path box with an optional "..." button beside it.
 * Typed characters build up in currentPath and become the value only when validatePath accepts
 * them; it then calls setCurrentValue, which also notifies listeners. Render copies the value back
 * into currentPath only while the box is unfocused, so text being typed survives, but setValue
 * always overwrites it. Click tests use the width and height saved by the last render and measure
 * from 0 rather than from the render x and y. The browse button steps through a fixed list of
 * sample paths.
 */
package me.rallevio.api.ui.widgets.options;

import java.io.File;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.FilePathField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * File path input widget with an optional browse button and path validation.
 */
@Environment(EnvType.CLIENT)
public class OptionFilePathWidget extends AbstractConfigWidget {
    private final FilePathField filePathAnnotation;
    /**
     * The edit buffer; it can differ from value until the next successful validatePath.
     */
    private String currentPath = "";
    private boolean inputFocused = false;
    /**
     * Null after a passing check and after any edit; it holds the message from the last failing
     * check otherwise.
     */
    private String validationError = null;
    
    // Constants
    private static final int WIDGET_HEIGHT = 16;
    private static final int BROWSE_BUTTON_WIDTH = 60;
    private static final int PADDING = 5;
    
    public OptionFilePathWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, FilePathField filePathAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        // The field's FilePathField, or null without one; every use checks for null first.
        this.filePathAnnotation = filePathAnnotation;
        this.currentPath = getCurrentValue();
    }
    
    private String getCurrentValue() {
        // Any non-String value, null included, reads as an empty path.
        return value instanceof String ? (String) value : "";
    }
    
    /**
     * Writes the field directly, then mirrors it into the buffer and notifies listeners.
     */
    private void setCurrentValue(String path) {
        this.value = path;
        this.currentPath = path;
        notifyValueChanged();
    }
    
    @Override
    public int getPreferredHeight() {
        return WIDGET_HEIGHT;
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) {
            return;
        }
        
        this.width = width;
        this.height = height;
        // Sync with value changes, but not while typing: the typed path reaches value only on
        // Enter or a click outside
        if (!inputFocused) {
            syncWithValue();
        }
        
        // Calculate layout
        int inputX = x + PADDING;
        int inputY = y + (height - 12) / 2;
        // Example: width 200 with the browse button gives 200 - 10 - 65 = 125; without it, 190.
        int inputWidth = width - PADDING * 2 - (filePathAnnotation != null && filePathAnnotation.showBrowseButton() ? BROWSE_BUTTON_WIDTH + PADDING : 0);
        
        // Render input field background
        int bgColor = inputFocused ? 0xFF404040 : 0xFF2A2A2A;
        // The focus border takes precedence, so a validation error only shows once the box is
        // unfocused.
        int borderColor = inputFocused ? 0xFF4ECDC4 : (validationError != null ? 0xFFE74C3C : 0xFF404040);
        
        context.method_25294(inputX, inputY, inputX + inputWidth, inputY + 12, bgColor);
        context.method_73198(inputX, inputY, inputWidth, 12, borderColor);
        
        // Render current path or placeholder
        String displayText = currentPath;
        // The placeholder appears only when the box is empty and unfocused; a focused empty box
        // shows just the cursor.
        if (displayText.isEmpty() && !inputFocused) {
            displayText = filePathAnnotation != null ? filePathAnnotation.placeholder() : "Select path...";
        }
        
        class_310 client = class_310.method_1551();
        // Change text color for placeholder text
        int textColor = inputFocused ? 0xFFFFFFFF : (currentPath.isEmpty() ? 0xFF666666 : 0xFFCCCCCC);
        context.method_27535(client.field_1772, class_2561.method_43470(displayText), inputX + 2, inputY + 2, textColor);
        
        // Render cursor if focused
        if (inputFocused) {
            // The cursor always sits after the last character, because editing only appends to or
            // removes from the end.
            int cursorX = inputX + 2 + client.field_1772.method_1727(displayText);
            context.method_25294(cursorX, inputY + 2, cursorX + 1, inputY + 10, 0xFFFFFFFF);
        }
        
        // Render browse button if enabled
        if (filePathAnnotation != null && filePathAnnotation.showBrowseButton()) {
            int browseX = x + width - BROWSE_BUTTON_WIDTH - PADDING;
            int browseY = y + (height - 12) / 2;
            
            // Use same colors as main input field
            int browseBgColor = 0xFF2A2A2A; // Same as normal input field background
            int browseBorderColor = 0xFF404040; // Same as normal input field border
            
            context.method_25294(browseX, browseY, browseX + BROWSE_BUTTON_WIDTH, browseY + 12, browseBgColor);
            context.method_73198(browseX, browseY, BROWSE_BUTTON_WIDTH, 12, browseBorderColor);
            
            // Center the "..." text in the browse button
            String browseText = "...";
            int browseTextX = browseX + (BROWSE_BUTTON_WIDTH - client.field_1772.method_1727(browseText)) / 2;
            int browseTextY = browseY + 2;
            context.method_27535(client.field_1772, class_2561.method_43470(browseText), 
                    browseTextX, browseTextY, 0xFFFFFFFF); // Same text color
        }
        
        // Render field name label
        String label = getDisplayName().getString();
        // The label is drawn 12 pixels above y, outside the row this widget was given.
        int labelY = y - 12;
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, labelY, 0xFFFFFFFF);
        
        // Render tooltip
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isEnabled()) {
            return false;
        }
        
        // Check browse button
        if (filePathAnnotation != null && filePathAnnotation.showBrowseButton()) {
            // In local coordinates with width 200 and height 16, the button covers x 135 to 195
            // and y 2 to 14.
            int browseX = width - BROWSE_BUTTON_WIDTH - PADDING;
            int browseY = (height - 12) / 2;
            
            if (mouseX >= browseX && mouseX <= browseX + BROWSE_BUTTON_WIDTH &&
                    mouseY >= browseY && mouseY <= browseY + 12) {
                openFileDialog();
                return true;
            }
        }
        
        // Check input field click
        int inputX = PADDING;
        int inputY = (height - 12) / 2;
        int inputWidth = width - PADDING * 2 - (filePathAnnotation != null && filePathAnnotation.showBrowseButton() ? BROWSE_BUTTON_WIDTH + PADDING : 0);
        
        if (mouseX >= inputX && mouseX <= inputX + inputWidth &&
                mouseY >= inputY && mouseY <= inputY + 12) {
            setFocused(true);
            inputFocused = true;
            return true;
        }
        
        // Click outside - unfocus
        setFocused(false);
        inputFocused = false;
        validatePath();
        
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
        if (!isEnabled() || !inputFocused) {
            return false;
        }
        
        // The buffer keeps the typed text, but since render resyncs from the value while
        // unfocused, the next frame shows the stored path again.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Unfocus without changing value
            inputFocused = false;
            setFocused(false);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_ENTER) {
            // Validate and confirm changes
            validatePath();
            inputFocused = false;
            setFocused(false);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Removes only the last character; on an empty buffer nothing changes but the key is
            // still consumed.
            if (!currentPath.isEmpty()) {
                currentPath = currentPath.substring(0, currentPath.length() - 1);
                validationError = null;
            }
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_DELETE) {
            // Clears the whole buffer; the stored value is untouched until the next commit.
            currentPath = "";
            validationError = null;
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isEnabled() || !inputFocused) {
            return false;
        }
        
        // Characters outside 32 to 126 are not consumed and fall through to other handlers.
        if (chr >= 32 && chr <= 126) { // Printable ASCII characters
            currentPath += chr;
            validationError = null;
            // Don't call setCurrentValue here - wait for Enter
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean isValid() {
        // validatePath runs here as well, so a passing check also writes the buffer into the value
        // and notifies listeners.
        return validationError == null && validatePath();
    }
    
    @Override
    public String getValidationError() {
        return validationError;
    }
    
    private boolean validatePath() {
        // An empty buffer passes but is not written, so the stored value keeps its previous path.
        if (currentPath.isEmpty()) {
            validationError = null;
            return true;
        }
        
        // Checks run in order (existence, writability of an existing path, file or directory
        // kind), and the first failure sets the message. With no annotation, any non-empty path
        // passes.
        File file = new File(currentPath);
        
        if (filePathAnnotation != null) {
            // Check if path should exist
            if (filePathAnnotation.validateExists() && !file.exists()) {
                validationError = "Path does not exist";
                return false;
            }
            
            // Check if path should be writable
            if (filePathAnnotation.validateWritable() && file.exists() && !file.canWrite()) {
                validationError = "Path is not writable";
                return false;
            }
            
            // Check if path matches expected type
            if (!filePathAnnotation.isDirectory() && file.isDirectory()) {
                validationError = "Expected file, found directory";
                return false;
            }
            
            if (filePathAnnotation.isDirectory() && file.isFile()) {
                validationError = "Expected directory, found file";
                return false;
            }
        }
        
        validationError = null;
        // Set the current value after successful validation
        setCurrentValue(currentPath);
        return true;
    }
    
    /**
     * Commits the next sample path straight through setCurrentValue without running validatePath.
     */
    private void openFileDialog() {
        // Cycles through some example paths
        String[] examplePaths = {
            "C:\\Users\\Player\\Documents\\config.txt",
            "C:\\Users\\Player\\Desktop\\settings.json",
            "C:\\Users\\Player\\AppData\\Roaming\\.minecraft\\config",
            "C:\\Users\\Player\\Downloads\\mods"
        };
        
        // Find current index
        int currentIndex = -1;
        for (int i = 0; i < examplePaths.length; i++) {
            if (examplePaths[i].equals(currentPath)) {
                currentIndex = i;
                break;
            }
        }
        
        // Cycle to next path
        int nextIndex = (currentIndex + 1) % examplePaths.length;
        currentPath = examplePaths[nextIndex];
        setCurrentValue(currentPath);
    }
    
    private void syncWithValue() {
        String newValue = getCurrentValue();
        if (!newValue.equals(currentPath)) {
            currentPath = newValue;
        }
    }
    
    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Overwrites the buffer even while the user is typing.
        this.currentPath = getCurrentValue();
    }
    
    @Override
    public void setFocused(boolean focused) {
        // Dropping focus also ends editing; gaining focus this way does not start it, since only a
        // click inside the box sets inputFocused.
        super.setFocused(focused);
        if (!focused) {
            this.inputFocused = false;
        }
    }
    
    @Override
    public boolean isFocused() {
        // Reports the local editing flag rather than the base class's focus state.
        return this.inputFocused;
    }
}
