package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;
import me.rallevio.api.utils.InputSanitizer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Single-line text row for a String option: the label above an input bar. A click on the bar
 * focuses it; typing and Backspace edit the end of the text, Enter (or a click beside the bar)
 * stores it, and Escape drops the edit.
 */
@Environment(EnvType.CLIENT)
public class OptionTextWidget extends AbstractConfigWidget {

    /**
     * The text being edited; while the bar is not focused it mirrors the stored value.
     */
    private String text;
    /**
     * Row width from the last render; mouseClicked needs it for the bar's right edge, so 90 is
     * used before the first frame.
     */
    private int currentWidth = 90;

    private static final int PADDING = 5;
    private static final int BAR_Y = 9 + 4; // below the 9 px label line
    private static final int BAR_HEIGHT = 12;

    public OptionTextWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        // A null value starts the edit as an empty string.
        this.text = getCurrentValue();
    }

    private String getCurrentValue() {
        return value != null ? value.toString() : "";
    }

    @Override
    public int getPreferredHeight() {
        return BAR_Y + BAR_HEIGHT + 4; // label + text bar + padding
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;

        this.currentWidth = width;
        // Only while unfocused does the stored value overwrite the edit, so a change made
        // elsewhere shows next frame and typing is not lost.
        if (!focused) {
            text = getCurrentValue();
        }

        class_310 client = class_310.method_1551();
        String label = getDisplayName().getString();
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, y + 2, 0xFFFFFFFF);

        int barX = x + PADDING;
        int barY = y + BAR_Y;
        // 5px padding on each side: a 200px row gives a 190px bar.
        int barWidth = width - PADDING * 2;
        context.method_25294(barX, barY, barX + barWidth, barY + BAR_HEIGHT, focused ? 0xFF404040 : 0xFF2A2A2A);
        context.method_73198(barX, barY, barWidth, BAR_HEIGHT, focused ? 0xFF4C2882 : 0xFF404040);
        // The text is inset 2px each side, hence 4px less than the bar.
        String shown = fitToBar(client.field_1772, text, barWidth - 4);
        context.method_27535(client.field_1772, class_2561.method_43470(shown), barX + 2, barY + 2, 0xFFFFFFFF);

        if (focused) {
            // Editing only appends to or removes from the end, so the cursor sits after the text.
            int cursorX = barX + 2 + client.field_1772.method_1727(shown);
            context.method_25294(cursorX, barY + 1, cursorX + 1, barY + BAR_HEIGHT - 1, 0xFFFFFFFF);
        }

        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }

    /**
     * Cuts text wider than the bar: while typing its start goes, so the end stays in view;
     * otherwise its end goes.
     */
    private String fitToBar(class_327 renderer, String shown, int available) {
        while (!shown.isEmpty() && renderer.method_1727(shown) > available) {
            // Steps by code point so a two-char emoji is never split; the empty check ends the
            // loop if even one char is too wide.
            shown = focused ? shown.substring(shown.offsetByCodePoints(0, 1))
                    : shown.substring(0, shown.offsetByCodePoints(shown.length(), -1));
        }
        return shown;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isEnabled()) return false;

        // Coordinates are relative to the row, with the bar laid out as in render.
        if (mouseX >= PADDING && mouseX <= currentWidth - PADDING && mouseY >= BAR_Y && mouseY <= BAR_Y + BAR_HEIGHT) {
            setFocused(true);
            return true;
        }
        // A click off the bar stores the edit, yet returns false so the click still reaches
        // whatever lies there.
        if (focused) {
            commit();
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isEnabled() || !focused) return false;

        switch (keyCode) {
            case GLFW.GLFW_KEY_ENTER:
                commit();
                return true;
            case GLFW.GLFW_KEY_ESCAPE:
                // The edit is dropped because the next render, now unfocused, reloads text from
                // the value.
                setFocused(false);
                return true;
            case GLFW.GLFW_KEY_BACKSPACE:
                if (!text.isEmpty()) {
                    // Steps back one code point, so an emoji made of two chars goes at once.
                    text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isEnabled() || !focused) return false;

        // Sanitizing the joined text means a typed control char or formatting sign adds nothing.
        text = InputSanitizer.sanitizeText(text + chr);
        return true;
    }

    /**
     * Stores the edited text as the new value (listeners hear of it only if it changed) and leaves
     * the bar.
     */
    private void commit() {
        setFocused(false);
        setValueInternal(text);
    }
}
