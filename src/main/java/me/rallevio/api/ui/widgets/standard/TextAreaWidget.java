/*
 * Keeps a multi-line string config value as a list of lines that the keyboard and mouse handlers
 * edit in place. After each edit, updateValueFromLines joins the list back into the stored value
 * with newline separators. setValue and the constructor go the other way: they split the value
 * into lines and reset the cursor and scroll. The cursor (cursorX column, cursorY line index) and
 * scrollOffset are shared by every handler. The edit helpers move the cursor, moveCursor shifts
 * scrollOffset to keep the cursor row inside the maxLines-tall window, and render draws only that
 * window. Input is accepted only while inputFocused is set; a click inside the area sets it, and
 * Escape, a click outside or setFocused(false) clear it.
 */
package me.rallevio.api.ui.widgets.standard;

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
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Multi-line text input widget for large text content with scrolling and line management.
 *
 * This widget creates a multi-line text editor with features like scrolling,
 * line navigation, and truncation of overlong lines.
 */
@Environment(EnvType.CLIENT)
public class TextAreaWidget extends AbstractConfigWidget {

    private final TextAreaField textAreaAnnotation;
    /**
     * Edits, truncation and cursor placement below act on the lines list; the stored value is
     * rebuilt from it after each edit.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * Column within the line at cursorY; the edit helpers use it as a substring split point, so it
     * has to stay between 0 and that line's length.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * Index of the first line drawn; render shows lines scrollOffset through scrollOffset +
     * maxLines - 1.
     */
    private int scrollOffset = 0;
    /**
     * Set by a click inside the area; keyPressed, charTyped and the cursor drawing check it, and
     * isFocused reports it.
     */
    private boolean inputFocused = false;
    /**
     * maxLines caps newline insertion and sets the height of the visible window, while
     * maxLineLength caps typed characters per line.
     */
    private int maxLines;
    private int maxLineLength;
    private final String validationError = null;

    public TextAreaWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, TextAreaField textAreaAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);

        // The field's TextAreaField, or null without one; the fallback limits then apply.
        this.textAreaAnnotation = textAreaAnnotation;

        initializeTextAreaProperties();
        // A non-String initial value leaves the list empty, because the loader only acts on
        // Strings.
        updateLinesFromValue();
    }

    private void initializeTextAreaProperties() {
        if (textAreaAnnotation != null) {
            this.maxLines = textAreaAnnotation.maxLines();
            this.maxLineLength = textAreaAnnotation.maxLineLength();
        } else {
            // Fallback limits when the field has no TextAreaField: 10 lines of up to 100
            // characters each.
            this.maxLines = 10;
            this.maxLineLength = 100;
        }
    }

    /**
     * Rebuilds lines only when the stored value is a String; an empty string yields one empty line
     * so there is a line at (0,0) to edit. Cursor and scroll return to the top on every reload.
     */
    private void updateLinesFromValue() {
        if (getValue() instanceof String) {
            String text = (String) getValue();
            lines.clear();
            if (text.isEmpty()) {
                lines.add("");
            } else {
                // The limit -1 keeps trailing empty strings, so "a\n\n" loads as three lines.
                String[] textLines = text.split("\n", -1);
                Collections.addAll(lines, textLines);
            }
            cursorX = 0;
            cursorY = 0;
            scrollOffset = 0;
        }
    }

    /**
     * Joining with "\n" is the inverse of the split in updateLinesFromValue: ["a", "", "b"]
     * becomes "a\n\nb".
     */
    private void updateValueFromLines() {
        // super.setValue leaves the lines and the cursor as they are.
        super.setValue(String.join("\n", lines));
    }

    /**
     * Inserts at cursorX on line cursorY and advances the column; when the line already holds
     * maxLineLength characters the character is dropped and the cursor stays put.
     */
    private void insertCharacter(char chr) {
        if (cursorY >= lines.size()) {
            // Ensure we have enough lines
            while (cursorY >= lines.size()) {
                lines.add("");
            }
        }

        String currentLine = lines.get(cursorY);
        // With maxLineLength 100, a 99-character line accepts one more character; at 100 nothing
        // changes, though charTyped still rewrites the value.
        if (currentLine.length() < maxLineLength) {
            String newLine = currentLine.substring(0, cursorX) + chr + currentLine.substring(cursorX);
            lines.set(cursorY, newLine);
            cursorX++;
        }
    }

    /**
     * Splits the current line at the cursor: "hello" with cursorX 2 becomes "he" and "llo", with
     * the cursor at column 0 of the new line. Enter is refused once the list holds maxLines lines,
     * so it never pushes the count past the limit that isValid checks.
     */
    private void insertNewline() {
        if (lines.size() < maxLines) {
            String currentLine = lines.get(cursorY);
            String beforeCursor = currentLine.substring(0, cursorX);
            String afterCursor = currentLine.substring(cursorX);

            lines.set(cursorY, beforeCursor);
            lines.add(cursorY + 1, afterCursor);

            cursorY++;
            cursorX = 0;
        }
    }

    /**
     * Backspace removes the character before the cursor, or at column 0 appends this line to the
     * previous one; at (0,0) nothing changes.
     */
    private void deleteCharacter() {
        if (cursorX > 0) {
            String currentLine = lines.get(cursorY);
            String newLine = currentLine.substring(0, cursorX - 1) + currentLine.substring(cursorX);
            lines.set(cursorY, newLine);
            cursorX--;
        } else if (cursorY > 0) {
            // Merge with previous line
            String previousLine = lines.get(cursorY - 1);
            String currentLine = lines.get(cursorY);
            String newLine = previousLine + currentLine;
            lines.set(cursorY - 1, newLine);
            lines.remove(cursorY);
            cursorY--;
            // The cursor lands at the join point: merging "ab" and "cd" gives "abcd" with cursorX
            // 2. The merged line is not checked against maxLineLength; render shortens it for
            // display.
            cursorX = previousLine.length();
        }
    }

    /**
     * Clamps the row to existing lines first, then the column to that row's length, so moving up
     * from column 8 onto a 3-character line leaves cursorX at 3. Left at column 0 does not wrap to
     * the previous line.
     */
    private void moveCursor(int deltaX, int deltaY) {
        cursorY = Math.max(0, Math.min(cursorY + deltaY, lines.size() - 1));
        cursorX = Math.max(0, Math.min(cursorX + deltaX, lines.get(cursorY).length()));

        // Adjust scroll offset if needed
        if (cursorY < scrollOffset) {
            scrollOffset = cursorY;
        } else if (cursorY >= scrollOffset + maxLines) {
            scrollOffset = cursorY - maxLines + 1;
        }
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        // Disabled widgets draw nothing, not even the label.
        if (!isEnabled()) return;

        // Render label
        String label = getDisplayName().getString();
        context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(label), x, y + 6, 0xFFFFFFFF);

        // Render text area
        int textAreaWidth = Math.min(width, 300);
        // Height follows maxLines rather than the height argument: 10 lines give 124 px.
        int textAreaHeight = (maxLines * 12) + 4; // 12px per line + padding

        // The box starts 20 px down, below the label drawn at y + 6.
        int textAreaY = y + 20;
        int bgColor = inputFocused ? 0xFF404040 : 0xFF2A2A2A;
        // The focus colour takes precedence over the error colour.
        int borderColor = inputFocused ? 0xFF4ECDC4 : validationError != null ? 0xFFE74C3C : 0xFF666666;

        // Background
        context.method_25294(x, textAreaY, x + textAreaWidth, textAreaY + textAreaHeight, bgColor);

        // Border
        context.method_73198(x, textAreaY, textAreaWidth, textAreaHeight, borderColor);

        // Render visible lines
        class_327 textRenderer = class_310.method_1551().field_1772;
        int lineY = textAreaY + 2;

        // Draws at most maxLines rows starting at scrollOffset, 12 px apart.
        for (int i = scrollOffset; i < Math.min(lines.size(), scrollOffset + maxLines); i++) {
            String line = lines.get(i);

            // Truncate long lines
            if (line.length() > maxLineLength) {
                // Only the drawn copy is shortened with "..."; the stored line keeps its full
                // text.
                line = line.substring(0, maxLineLength) + "...";
            }

            context.method_27535(textRenderer, class_2561.method_43470(line), x + 2, lineY, 0xFFFFFFFF);

            // Render cursor if on this line
            if (inputFocused && i == cursorY) {
                // Cursor x is the pixel width of the drawn text before cursorX, with the column
                // capped at the drawn line's length.
                int cursorScreenX = x + 2 + textRenderer.method_1727(line.substring(0, Math.min(cursorX, line.length())));
                context.method_25294(cursorScreenX, lineY, cursorScreenX + 1, lineY + 10, 0xFFFFFFFF);
            }

            lineY += 12;
        }

        // Scrollbar (if needed)
        if (lines.size() > maxLines) {
            // The scrollbar appears only when there are more lines than the window shows.
            int scrollBarX = x + textAreaWidth - 8;
            int scrollBarY = textAreaY + 2;
            int scrollBarHeight = textAreaHeight - 4;

            // Scrollbar background
            context.method_25294(scrollBarX, scrollBarY, scrollBarX + 6, scrollBarY + scrollBarHeight, 0xFF666666);

            // Scrollbar thumb
            int thumbHeight = (int) ((double) maxLines / lines.size() * scrollBarHeight);
            // Thumb size is the visible fraction of the track, and its position scales
            // scrollOffset over the largest offset, lines.size() - maxLines. With 20 lines and
            // maxLines 10, the track is 120 px and the thumb 60 px; scrollOffset 5 puts the thumb
            // 30 px down.
            int thumbY = scrollBarY + (int) ((double) scrollOffset / (lines.size() - maxLines) * (scrollBarHeight - thumbHeight));
            context.method_25294(scrollBarX + 1, thumbY, scrollBarX + 5, thumbY + thumbHeight, 0xFFCCCCCC);
        }

        // Render validation error if present
        if (validationError != null) {
            context.method_27535(textRenderer, class_2561.method_43470(validationError).method_27694(style -> style.method_36139(0xFFE74C3C)), x, textAreaY + textAreaHeight + 2, 0xFFE74C3C);
        }

        // Render line count
        String lineCount = (cursorY + 1) + "/" + lines.size();
        // Shows the 1-based cursor row over the line count, such as "3/7", near the right edge
        // below the box.
        context.method_27535(textRenderer, class_2561.method_43470(lineCount).method_27694(style -> style.method_36139(0xFF888888)), x + textAreaWidth - 30, textAreaY + textAreaHeight + 2, 0xFF888888);

        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isEnabled()) return false;

        // The hit test uses x 0, y 20 and a fixed 300 px width rather than the layout that render
        // receives.
        int textAreaWidth = 300; // Approximate width
        int textAreaHeight = (maxLines * 12) + 4;
        int textAreaY = 20;

        if (isMouseOver(0, textAreaY, textAreaWidth, textAreaHeight, mouseX, mouseY)) {
            setFocused(true);
            inputFocused = true;

            // Calculate which line was clicked
            int clickY = (int) mouseY - textAreaY - 2;
            int lineIndex = scrollOffset + clickY / 12;
            lineIndex = Math.max(0, Math.min(lineIndex, lines.size() - 1));

            int clickX = (int) mouseX - 2;

            // Find character position in the line
            String line = lines.get(lineIndex);
            int charIndex = 0;
            class_327 textRenderer = class_310.method_1551().field_1772;

            // Measures longer prefixes until one is wider than the click x, so the cursor goes
            // after the last character whose right edge is at or left of the click.
            for (int i = 0; i < line.length(); i++) {
                if (textRenderer.method_1727(line.substring(0, i + 1)) > clickX) {
                    break;
                }
                charIndex = i + 1;
            }

            cursorY = lineIndex;
            cursorX = charIndex;

            return true;
        } else {
            setFocused(false);
            inputFocused = false;
            // Each edit is already in the value; this only writes it again.
            updateValueFromLines();
            // Focus is cleared, yet false is returned, so the click is not reported as handled.
            return false;
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isEnabled() || !inputFocused) return false;

        // Escape only drops focus; the text stays as already stored.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            inputFocused = false;
            setFocused(false);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_ENTER) {
            insertNewline();
            // Runs even when insertNewline refused at the line limit, rewriting the unchanged
            // value.
            updateValueFromLines();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            deleteCharacter();
            updateValueFromLines();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_DELETE) {
            // Forward delete removes the character at cursorX without moving the cursor; at the
            // end of a line it does nothing, so it never joins lines.
            if (cursorX < lines.get(cursorY).length()) {
                String currentLine = lines.get(cursorY);
                String newLine = currentLine.substring(0, cursorX) + currentLine.substring(cursorX + 1);
                lines.set(cursorY, newLine);
                updateValueFromLines();
            }
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_DOWN) {
            // Arrow keys go through moveCursor for clamping and scrolling.
            moveCursor(0, 1);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            moveCursor(0, -1);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_LEFT) {
            moveCursor(-1, 0);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            moveCursor(1, 0);
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_HOME) {
            // Home and End set the column directly, leaving the row and scroll unchanged.
            cursorX = 0;
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_END) {
            cursorX = lines.get(cursorY).length();
            return true;
        }

        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isEnabled() || !inputFocused) return false;

        // Only codes 32 to 126 are inserted; accented letters, tab and control codes are refused
        // with false.
        if (chr >= 32 && chr <= 126) { // Printable ASCII characters
            insertCharacter(chr);
            updateValueFromLines();
            return true;
        }

        return false;
    }

    @Override
    public void setValue(Object value) {
        // The value is stored first and lines are then rebuilt from it, which sends the cursor and
        // scroll back to the top.
        super.setValue(value);
        updateLinesFromValue();
    }

    @Override
    public boolean isValid() {
        // Typing cannot exceed maxLines, so too many lines can only come from the initial value or
        // setValue.
        return validationError == null && lines.size() <= maxLines;
    }

    @Override
    public String getValidationError() {
        if (validationError != null) {
            return validationError;
        }

        // Check line count constraint
        if (lines.size() > maxLines) {
            // For example "Too many lines (max: 10)".
            return "Too many lines (max: " + maxLines + ")";
        }

        return null;
    }

    /**
     * With maxLines 10 and no error message: 20 + 120 + 4 + 0 + 12 = 156.
     */
    @Override
    public int getPreferredHeight() {
        // 20 for label + text area height + error space + line count space
        return 20 + (maxLines * 12) + 4 + (validationError != null ? 12 : 0) + 12;
    }

    @Override
    public void setFocused(boolean focused) {
        // Clearing focus from outside also clears inputFocused; setting it true does not, so only
        // a click inside the area turns input on.
        super.setFocused(focused);
        if (!focused) {
            inputFocused = false;
        }
    }

    @Override
    public void tick() {
    }

    @Override
    public boolean isFocused() {
        // Reports inputFocused, the flag the input handlers check.
        return inputFocused;
    }
}
