// Stand-in for the game's text field (yarn: TextFieldWidget): text, cursor, and a listener told of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int selectionStart;
    private int selectionEnd;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    private void onChanged(String newText) {
        if (this.changedListener != null) {
            this.changedListener.accept(newText);
        }
    }

    /** setMaxLength. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
            onChanged(this.text);
        }
    }

    /** getText. */
    public String method_1882() {
        return this.text;
    }

    /** setText: the cursor goes to the end. */
    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.selectionStart = this.text.length();
        this.selectionEnd = this.selectionStart;
        onChanged(this.text);
    }

    /** getCursor. */
    public int method_1881() {
        return this.selectionStart;
    }

    /** setCursor(cursor, shiftKeyPressed): with shift the selection end stays. */
    public void method_1883(int cursor, boolean shiftKeyPressed) {
        this.selectionStart = Math.max(0, Math.min(cursor, this.text.length()));
        if (!shiftKeyPressed) {
            this.selectionEnd = this.selectionStart;
        }
    }

    /** write: replaces the selection with the text. */
    public void method_1867(String text) {
        int start = Math.min(this.selectionStart, this.selectionEnd);
        int end = Math.max(this.selectionStart, this.selectionEnd);
        int room = this.maxLength - this.text.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        this.text = new StringBuilder(this.text).replace(start, end, inserted).toString();
        this.selectionStart = start + inserted.length();
        this.selectionEnd = this.selectionStart;
        onChanged(this.text);
    }

    /** eraseCharacters(offset): removes the selection, or characters before (negative) or after the cursor. */
    public void method_1878(int characterOffset) {
        if (this.selectionStart != this.selectionEnd) {
            method_1867("");
            return;
        }
        int a = Math.max(0, Math.min(this.selectionStart + characterOffset, this.text.length()));
        int start = Math.min(a, this.selectionStart);
        int end = Math.max(a, this.selectionStart);
        if (start != end) {
            this.text = new StringBuilder(this.text).delete(start, end).toString();
            this.selectionStart = start;
            this.selectionEnd = start;
            onChanged(this.text);
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Only backspace, delete, left, right, home and end act here, none of them extending a
        // selection; the game also handles shift selection and Ctrl shortcuts such as copy and
        // paste.
        switch (input.method_74228()) {
            case 259 -> method_1878(-1);
            case 261 -> method_1878(1);
            case 262 -> method_1883(this.selectionStart + 1, false);
            case 263 -> method_1883(this.selectionStart - 1, false);
            case 268 -> method_1883(0, false);
            case 269 -> method_1883(this.text.length(), false);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Each character is written even when the field is inactive or the character is invalid;
        // the game drops control characters and the section sign.
        method_1867(Character.toString(input.comp_4793()));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Only the text is drawn; the game adds the border, background and cursor.
        context.method_25303(this.textRenderer, this.text, this.field_22760 + 4, this.field_22761 + (this.field_22759 - 8) / 2, 0xFFE0E0E0);
    }
}
