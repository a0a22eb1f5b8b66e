/*
 * Edits a String config value as multi-line text inside a config screen. The text lives in a list
 * of lines with a cursor (line, column) and a scroll offset, and each edit rewrites that list,
 * joins it with "\n" into value and calls notifyValueChanged. Render first reloads the lines if
 * value was changed from outside, then draws the visible lines, the cursor, an optional count, the
 * label and the tooltip. Key and character input only act while inputFocused is set, which a left
 * click inside the area turns on. Optional TextAreaField limits cap line count and line length
 * while typing, splitting and pasting, and validateText reports text that breaks them.
 */
package me.rallevio.api.ui.widgets.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.TextAreaField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Keeps all editing state itself; value, height, enabled state, focus, display name, tooltip and
 * change notification come from the base class.
 */
@Environment(EnvType.CLIENT)
public class OptionTextAreaWidget extends AbstractConfigWidget {
    /**
     * Stays null when the field carries no TextAreaField. Every limit check below is then skipped
     * and defaults apply.
     */
    private final TextAreaField textAreaAnnotation;
    /**
     * One entry per line of the text; it is never empty, since initializeText adds a blank line
     * for empty text and edits only remove a line when another one remains. Joining with "\n"
     * gives the stored value.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * Column within lines[cursorY], kept in 0..length of that line; cursorY is the line index in
     * 0..lines.size()-1.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * Own focus flag that gates key and character input and cursor drawing; isFocused reports it
     * instead of the base class state.
     */
    private boolean inputFocused = false;
    /**
     * Set only by validateText, so it reflects the last isValid call; render turns the border red
     * from it when not focused.
     */
    private String validationError = null;
    /**
     * Index of the first drawn line; updateScrollOffset moves it so the cursor line falls inside
     * the window of up to MAX_VISIBLE_LINES lines.
     */
    private int scrollOffset = 0;
    /**
     * Last width passed to render, used by mouseClicked to size the click box; 90 applies until
     * the first render.
     */
    private int currentWidth = 90;

    private static final int PADDING = 5;
    private static final int LINE_HEIGHT = 10;
    /**
     * Fixed window height in lines, independent of maxLines.
     */
    private static final int MAX_VISIBLE_LINES = 4;
    
    public OptionTextAreaWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, TextAreaField textAreaAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.textAreaAnnotation = textAreaAnnotation;
        // Builds lines from the initial value after super has stored it.
        initializeText();
    }
    
    /**
     * Rebuilds lines from value and clamps the cursor into them; used at construction, on setValue
     * and when render sees value changed elsewhere.
     */
    private void initializeText() {
        lines.clear();
        String text = getCurrentValue();
        if (text.isEmpty()) {
            lines.add("");
        } else {
            // The limit -1 keeps trailing empty strings, so "a\n\n" gives ["a", "", ""].
            String[] textLines = text.split("\n", -1);
            Collections.addAll(lines, textLines);
            if (lines.isEmpty()) {
                lines.add("");
            }
        }
        // Keep the cursor inside the rebuilt text
        cursorY = Math.min(cursorY, lines.size() - 1);
        cursorX = Math.min(cursorX, lines.get(cursorY).length());
        updateScrollOffset();
    }
    
    private String getCurrentValue() {
        // Any non-String value, null included, reads as empty text, so the editor then starts with
        // one blank line.
        return value instanceof String ? (String) value : "";
    }
    
    private void setCurrentValue(String text) {
        value = text;
        // Each edit ends here, so the base class is notified per keystroke rather than on a
        // commit.
        notifyValueChanged();
    }
    
    private void updateValueFromLines() {
        // Joining with "\n" reverses the split in initializeText, so syncWithValue finds no
        // difference after this widget's own edits.
        setCurrentValue(String.join("\n", lines));
    }
    
    @Override
    public int getPreferredHeight() {
        // Shows at most four lines plus one spare line height: maxLines 10 gives min(10, 4) * 10 +
        // 10 = 50, maxLines 2 gives 2 * 10 + 10 = 30; without the annotation 10 is assumed, giving
        // 50.
        int maxLines = textAreaAnnotation != null ? textAreaAnnotation.maxLines() : 10;
        return Math.min(maxLines, MAX_VISIBLE_LINES) * LINE_HEIGHT + LINE_HEIGHT;
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        // A disabled widget draws nothing, not even its label.
        if (!isEnabled()) return;
        
        this.currentWidth = width;
        // Stores height in the inherited field so mouseClicked tests the same box size after
        // render.
        this.height = height;
        
        // Sync with current value in case it was updated externally
        syncWithValue();
        
        // Text area background
        int textAreaX = x + PADDING;
        int textAreaY = y + PADDING;
        int textAreaWidth = width - PADDING * 2;
        int textAreaHeight = height - PADDING * 2;
        
        int bgColor = inputFocused ? 0xFF404040 : 0xFF2A2A2A;
        // The focus colour wins over the error colour, and the error colour only shows once
        // isValid has set validationError.
        int borderColor = inputFocused ? 0xFF4C2882 : (validationError != null ? 0xFFE74C3C : 0xFF404040);
        
        context.method_25294(textAreaX, textAreaY, textAreaX + textAreaWidth, textAreaY + textAreaHeight, bgColor);
        context.method_73198(textAreaX, textAreaY, textAreaWidth, textAreaHeight, borderColor);
        
        // Text lines
        class_310 client = class_310.method_1551();
        // updateScrollOffset keeps scrollOffset at or before the cursor line, so it is always drawn.
        int visibleLines = Math.min(MAX_VISIBLE_LINES, lines.size() - scrollOffset);
        
        for (int i = 0; i < visibleLines; i++) {
            int lineIndex = i + scrollOffset;
            if (lineIndex >= lines.size()) break;
            
            String line = lines.get(lineIndex);
            int lineY = textAreaY + i * LINE_HEIGHT + 2;
            
            // Line numbers if enabled
            if (textAreaAnnotation != null && textAreaAnnotation.showLineNumbers()) {
                String lineNumber = String.format("%3d", lineIndex + 1);
                context.method_27535(client.field_1772, 
                    class_2561.method_43470(lineNumber), 
                    textAreaX + 2, lineY, 0xFF666666);
                
                // Text after line number
                int textX = textAreaX + 30;
                context.method_27535(client.field_1772, 
                    class_2561.method_43470(line), 
                    textX, lineY, 0xFFCCCCCC);
            } else {
                // Just the text
                context.method_27535(client.field_1772, 
                    class_2561.method_43470(line), 
                    textAreaX + 2, lineY, 0xFFCCCCCC);
            }
        }
        
        // Cursor
        if (inputFocused && cursorY >= scrollOffset && 
            cursorY < scrollOffset + visibleLines &&
            cursorY >= 0 && cursorY < lines.size()) {
            
            // The cursor row is counted from scrollOffset, matching the row the loop above drew
            // that line in.
            int cursorLineY = textAreaY + (cursorY - scrollOffset) * LINE_HEIGHT + 2;
            
            // Calculate cursor x position within the safe line bounds
            String currentLine = lines.get(cursorY);
            // Clamped again so substring cannot throw if cursorX and the line ever fall out of
            // step.
            int safeCursorX = Math.max(0, Math.min(cursorX, currentLine.length()));
            
            int cursorPixelX = textAreaX + 2 + 
                client.field_1772.method_1727(currentLine.substring(0, safeCursorX));
            if (textAreaAnnotation != null && textAreaAnnotation.showLineNumbers()) {
                // Added to the +2 above this puts the cursor origin at textAreaX + 30, the same
                // offset the text uses when line numbers are shown.
                cursorPixelX += 28; // Adjust for line numbers
            }
            
            context.method_25294(cursorPixelX, cursorLineY, 
                cursorPixelX + 1, cursorLineY + 8, 
                0xFFFFFFFF);
        }
        
        // Character count
        if (textAreaAnnotation != null && textAreaAnnotation.showCharacterCount()) {
            // The count includes the joined newlines, so lines "ab" and "c" count as 4; the cap is
            // maxLineLength times maxLines, e.g. 40 * 5 = 200, and totals above it turn red.
            int totalChars = String.join("\n", lines).length();
            int maxChars = textAreaAnnotation.maxLineLength() * textAreaAnnotation.maxLines();
            String countText = totalChars + "/" + maxChars;
            
            // Position character count at the bottom right inside the text area
            int countX = textAreaX + textAreaWidth - client.field_1772.method_1727(countText) - 4;
            int countY = textAreaY + textAreaHeight - 10;
            int countColor = totalChars > maxChars ? 0xFFE74C3C : 0xFF666666;
            
            context.method_27535(client.field_1772, 
                class_2561.method_43470(countText), 
                countX, countY, countColor);
        }
        
        // Label
        String label = getDisplayName().getString();
        // The label sits 12 pixels above y, outside the box this widget is given.
        int labelY = y - 12;
        context.method_27535(client.field_1772, 
            class_2561.method_43470(label), 
            x + PADDING, labelY, 0xFFFFFFFF);
        
        // Tooltip
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }
    
    // Override virtual methods for input handling
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isEnabled()) {
            // The click box starts at (PADDING, PADDING) with no x or y origin added, and takes
            // its size from the last render.
            int textAreaX = PADDING;
            int textAreaY = PADDING;
            int textAreaWidth = currentWidth - PADDING * 2;
            int textAreaHeight = height - PADDING * 2;
            
            if (mouseX >= textAreaX && mouseX <= textAreaX + textAreaWidth &&
                mouseY >= textAreaY && mouseY <= textAreaY + textAreaHeight) {
                
                setFocused(true);
                inputFocused = true;
                
                // Calculate cursor position from click
                int relativeY = (int)mouseY - textAreaY;
                int lineIndex = Math.min(relativeY / LINE_HEIGHT + scrollOffset, lines.size() - 1);
                cursorY = Math.max(0, lineIndex);
                
                // Estimate cursor X position
                int relativeX = (int)mouseX - textAreaX - 2;
                String currentLine = lines.get(cursorY);
                // Column is estimated at 6 pixels per character rather than measured: relativeX 20
                // gives column 3, capped at the line length. Clicks in the 2-pixel margin give
                // -2/6 or -1/6, which Java truncates to 0.
                cursorX = Math.min(relativeX / 6, currentLine.length());
                
                return true;
            } else {
                // A click outside drops focus and returns false so another widget can take it.
                setFocused(false);
                inputFocused = false;
                return false;
            }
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
        // Nothing is handled unless the widget is enabled and holds inputFocused.
        if (!isEnabled() || !inputFocused) return false;
        
        // Any key not handled returns false, so the screen can still process it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            inputFocused = false;
            setFocused(false);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_ENTER) {
            insertNewline();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            handleBackspace();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_DELETE) {
            handleDelete();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_DOWN) {
            moveCursorDown();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            moveCursorUp();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            moveCursorRight();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_LEFT) {
            moveCursorLeft();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_V) {
            // Without Ctrl, V, A and C fall through to false so charTyped can insert the letter.
            if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                handlePaste();
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_A) {
            if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                // No selection support, so just move the cursor to the end
                cursorY = lines.size() - 1;
                cursorX = lines.get(cursorY).length();
                updateScrollOffset();
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_C) {
            if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                // Copy entire content to clipboard
                try {
                    String textToCopy = String.join("\n", lines);
                    class_310 client = class_310.method_1551();
                    client.field_1774.method_1455(textToCopy);
                } catch (Exception e) {
                    // Clipboard failures are ignored
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isEnabled() || !inputFocused) return false;
        
        // Skip if it's a ctrl key combination
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            // Characters typed with Ctrl held are refused, leaving Ctrl shortcuts to keyPressed.
            return false;
        }
        
        // Check max length constraints
        if (textAreaAnnotation != null) {
            // The total cap counts the joined newlines; at or above it the character is refused
            // and false returned.
            int maxChars = textAreaAnnotation.maxLineLength() * textAreaAnnotation.maxLines();
            int currentChars = String.join("\n", lines).length();
            
            if (currentChars >= maxChars) {
                return false;
            }
        }
        
        // Check max line length
        if (textAreaAnnotation != null) {
            String currentLine = lines.get(cursorY);
            // Only the cursor line is checked, so with a 40 limit typing stops on that line at 40
            // characters whatever the other lines hold.
            if (currentLine.length() >= textAreaAnnotation.maxLineLength()) {
                return false;
            }
        }
        
        // Insert character at cursor position
        String currentLine = lines.get(cursorY);
        // Inserts at cursorX and advances by one: "abc" with cursorX 1 and x typed gives "axbc"
        // with cursorX 2.
        String newLine = currentLine.substring(0, cursorX) + chr + 
                        currentLine.substring(cursorX);
        lines.set(cursorY, newLine);
        cursorX++;
        
        updateValueFromLines();
        return true;
    }
    
    /**
     * Inserts clipboard text at the cursor, trimming to the line limits as it goes; one line stays
     * on the cursor line, several split the cursor line around the pasted block.
     */
    private void handlePaste() {
        try {
            class_310 client = class_310.method_1551();
            String clipboard = client.field_1774.method_1460();
            if (clipboard != null && !clipboard.isEmpty()) {
                // Split clipboard content into lines
                String[] pastedLines = clipboard.split("\n", -1); // -1 to keep empty strings
                
                if (pastedLines.length == 1) {
                    // Single line paste - insert at cursor
                    String currentLine = lines.get(cursorY);
                    String beforeCursor = currentLine.substring(0, cursorX);
                    String afterCursor = currentLine.substring(cursorX);
                    
                    // Check line length constraints
                    String pasteText = pastedLines[0];
                    if (textAreaAnnotation != null) {
                        int maxLineLength = textAreaAnnotation.maxLineLength();
                        if (beforeCursor.length() + pasteText.length() > maxLineLength) {
                            // Keeps only what fits after beforeCursor: with beforeCursor 30 long,
                            // a 40 limit and 15 pasted characters, 10 are kept.
                            pasteText = pasteText.substring(0, Math.max(0, maxLineLength - beforeCursor.length()));
                        }
                    }
                    
                    String newLine = beforeCursor + pasteText + afterCursor;
                    
                    // Final check for line length
                    if (textAreaAnnotation != null && newLine.length() > textAreaAnnotation.maxLineLength()) {
                        // afterCursor can still push the line over, so the tail is cut: 30 + 10 +
                        // 5 = 45 becomes 40, dropping the last 5 characters of afterCursor.
                        newLine = newLine.substring(0, textAreaAnnotation.maxLineLength());
                    }
                    
                    lines.set(cursorY, newLine);
                    // Advances by the trimmed length, leaving the cursor right after the inserted
                    // text.
                    cursorX += pasteText.length();
                } else {
                    // Multi-line paste, refused like a new line once maxLines is reached
                    if (textAreaAnnotation != null && lines.size() >= textAreaAnnotation.maxLines()) {
                        return;
                    }
                    String currentLine = lines.get(cursorY);
                    String beforeCursor = currentLine.substring(0, cursorX);
                    String afterCursor = currentLine.substring(cursorX);
                    
                    // First line gets inserted at cursor position
                    String firstPasteLine = pastedLines[0];
                    if (textAreaAnnotation != null) {
                        int maxLineLength = textAreaAnnotation.maxLineLength();
                        if (beforeCursor.length() + firstPasteLine.length() > maxLineLength) {
                            firstPasteLine = firstPasteLine.substring(0, Math.max(0, maxLineLength - beforeCursor.length()));
                        }
                    }
                    // afterCursor is held back and re-attached to the last pasted line below:
                    // pasting "a\nb\nc" into "XY" at column 1 gives "Xa", "b", "cY".
                    lines.set(cursorY, beforeCursor + firstPasteLine);
                    
                    // Insert middle lines (complete lines)
                    int insertIndex = cursorY + 1;
                    for (int i = 1; i < pastedLines.length - 1; i++) {
                        // Middle lines stop one short of maxLines, leaving room for the last
                        // pasted line added after this.
                        if (textAreaAnnotation != null && lines.size() >= textAreaAnnotation.maxLines() - 1) {
                            break; // Don't exceed max lines
                        }
                        
                        String line = pastedLines[i];
                        if (textAreaAnnotation != null && line.length() > textAreaAnnotation.maxLineLength()) {
                            line = line.substring(0, textAreaAnnotation.maxLineLength());
                        }
                        // insertIndex moves on after each insert so the lines keep their pasted
                        // order.
                        lines.add(insertIndex++, line);
                    }
                    
                    // Last line gets the remainder of current line
                    if (pastedLines.length > 1) {
                        String lastPasteLine = pastedLines[pastedLines.length - 1];
                        String mergedLine = lastPasteLine + afterCursor;
                        if (textAreaAnnotation != null && mergedLine.length() > textAreaAnnotation.maxLineLength()) {
                            mergedLine = mergedLine.substring(0, textAreaAnnotation.maxLineLength());
                        }
                        
                        if (insertIndex <= lines.size()) {
                            lines.add(insertIndex, mergedLine);
                        } else {
                            lines.set(insertIndex - 1, mergedLine);
                        }
                        
                        // Move cursor to end of pasted content
                        cursorY = insertIndex;
                        cursorX = Math.min(lastPasteLine.length(), mergedLine.length());
                    } else {
                        // Move cursor to end of first paste line
                        cursorX += firstPasteLine.length();
                    }
                }
                
                // Scrolls before joining so the view follows the cursor to the end of the paste.
                updateScrollOffset();
                updateValueFromLines();
            }
        } catch (Exception e) {
            // Clipboard failures are ignored
        }
    }
    
    @Override
    public boolean isValid() {
        // Validation runs on demand here, not while editing, and updates validationError as a side
        // effect.
        return validateText();
    }
    
    @Override
    public String getValidationError() {
        return validationError;
    }
    
    private boolean validateText() {
        // Without the annotation there are no limits and any text is valid.
        if (textAreaAnnotation == null) return true;
        
        // Check line count
        if (lines.size() > textAreaAnnotation.maxLines()) {
            validationError = "Too many lines (max: " + textAreaAnnotation.maxLines() + ")";
            return false;
        }
        
        // Check line lengths
        for (String line : lines) {
            if (line.length() > textAreaAnnotation.maxLineLength()) {
                validationError = "Line too long (max: " + textAreaAnnotation.maxLineLength() + " chars)";
                return false;
            }
        }
        
        validationError = null;
        return true;
    }
    
    private void insertNewline() {
        // Enter is refused once lines.size() reaches maxLines: with maxLines 3 and three lines
        // nothing happens.
        if (textAreaAnnotation != null && lines.size() >= textAreaAnnotation.maxLines()) {
            return; // Don't exceed max lines
        }
        
        String currentLine = lines.get(cursorY);
        String beforeCursor = currentLine.substring(0, cursorX);
        String afterCursor = currentLine.substring(cursorX);
        
        // Splits the cursor line at cursorX: "hello" at column 2 becomes "he" and "llo", with the
        // cursor at the start of the new line.
        lines.set(cursorY, beforeCursor);
        lines.add(cursorY + 1, afterCursor);
        
        cursorY++;
        cursorX = 0;
        updateScrollOffset();
        updateValueFromLines();
    }
    
    private void handleBackspace() {
        if (cursorX > 0) {
            String currentLine = lines.get(cursorY);
            String newLine = currentLine.substring(0, cursorX - 1) + 
                           currentLine.substring(cursorX);
            lines.set(cursorY, newLine);
            cursorX--;
        } else if (cursorY > 0) {
            // Join with previous line
            String currentLine = lines.get(cursorY);
            String prevLine = lines.get(cursorY - 1);
            // The joined line is not held to maxLineLength; validateText reports it if it ends up
            // too long.
            String newPrevLine = prevLine + currentLine;
            lines.set(cursorY - 1, newPrevLine);
            lines.remove(cursorY);
            cursorY--;
            // The cursor goes to the join point, the old end of the previous line.
            cursorX = prevLine.length();
        }
        
        updateScrollOffset();
        updateValueFromLines();
    }
    
    private void handleDelete() {
        String currentLine = lines.get(cursorY);
        // Removes the character at the cursor or, at line end, pulls the next line up; the cursor
        // stays put either way, so the scroll offset is left alone.
        if (cursorX < currentLine.length()) {
            String newLine = currentLine.substring(0, cursorX) + 
                           currentLine.substring(cursorX + 1);
            lines.set(cursorY, newLine);
        } else if (cursorY < lines.size() - 1) {
            // Join with next line
            String nextLine = lines.get(cursorY + 1);
            String newLine = currentLine + nextLine;
            lines.set(cursorY, newLine);
            lines.remove(cursorY + 1);
        }
        
        updateValueFromLines();
    }
    
    private void moveCursorUp() {
        if (cursorY > 0) {
            cursorY--;
            // Ensure cursor X is still valid for the new line
            String currentLine = lines.get(cursorY);
            // The column is clamped, not remembered: moving up from column 10 onto a 4-character
            // line and back down leaves the cursor at column 4.
            cursorX = Math.min(cursorX, currentLine.length());
            updateScrollOffset();
        }
    }
    
    private void moveCursorDown() {
        if (cursorY < lines.size() - 1) {
            cursorY++;
            // Ensure cursor X is still valid for the new line
            String currentLine = lines.get(cursorY);
            cursorX = Math.min(cursorX, currentLine.length());
            updateScrollOffset();
        }
    }
    
    private void moveCursorLeft() {
        if (cursorX > 0) {
            cursorX--;
        } else if (cursorY > 0) {
            cursorY--;
            cursorX = lines.get(cursorY).length();
            updateScrollOffset();
        }
    }
    
    private void moveCursorRight() {
        String currentLine = lines.get(cursorY);
        if (cursorX < currentLine.length()) {
            cursorX++;
        } else if (cursorY < lines.size() - 1) {
            cursorY++;
            cursorX = 0;
            updateScrollOffset();
        }
    }
    
    private void updateScrollOffset() {
        // Ensure cursor is visible
        int maxVisibleLines = Math.min(MAX_VISIBLE_LINES, lines.size());
        
        if (cursorY < scrollOffset) {
            // Moving above the window puts the cursor line at the top.
            scrollOffset = cursorY;
        } else if (cursorY >= scrollOffset + maxVisibleLines) {
            scrollOffset = cursorY - maxVisibleLines + 1;
        }
    }
    
    private void syncWithValue() {
        String newValue = getCurrentValue();
        String currentValue = String.join("\n", lines);
        
        // After this widget's own edits value equals the joined lines, so a rebuild only follows
        // an outside change, and the cursor survives only as far as initializeText's clamping
        // allows.
        if (!newValue.equals(currentValue)) {
            // Value was changed externally
            initializeText();
        }
    }
    
    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Rebuilds the lines at once so they match the new value before the next render.
        initializeText();
    }
    
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Losing focus also clears inputFocused so keys stop being taken; gaining focus does not
        // set it, which mouseClicked does.
        if (!focused) {
            inputFocused = false; 
        }
    }
    
    @Override
    public boolean isFocused() {
        // Reports the widget's own input focus rather than the state kept by the base class.
        return inputFocused;
    }
}
