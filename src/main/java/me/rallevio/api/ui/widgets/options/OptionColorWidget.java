/*
 * Edits a colour stored as an ARGB Integer, shown as a label with a swatch that expands into a
 * saturation/brightness grid, a hue bar and a hex text field when clicked. render records the
 * widget width and draws everything. The mouse handlers reuse that width and the same fixed
 * offsets to hit-test, so a frame must be rendered before input lands where it is drawn. Clicks,
 * drags, typing and pastes write the value through setValue and keep the HSB fields and hexInput
 * in step, mostly followed by the debounced layout callback. Picker edits keep currentHue as it is
 * rather than reading it back from the value, so the hue stays put even where the colour is grey.
 */
package me.rallevio.api.ui.widgets.options;

import java.awt.Color;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * Widget de cor do OptionsScreen com seletor 2D de saturação/brilho,
 * barra de matiz e campo hexadecimal
 */
@Environment(EnvType.CLIENT)
public class OptionColorWidget extends AbstractConfigWidget {

    /**
     * The row height is also the y offset where the expanded picker begins, and the swatch is
     * centred in it at (16 - 12) / 2 = 2 pixels from the top.
     */
    private static final int WIDGET_HEIGHT = 16;
    private static final int COLOR_PREVIEW_SIZE = 12;
    private static final int PADDING = 5;

    // Área do preview de cor
    private int colorFieldX, colorFieldY, colorFieldWidth, colorFieldHeight;
    /**
     * Toggled by a left click on the swatch and cleared by Escape; it decides the preferred height
     * and whether the picker is drawn and takes input.
     */
    private boolean expanded = false;
    private Runnable onLayoutChanged;
    /**
     * Milliseconds of the last callback run; starting at 0 lets the first notification through.
     */
    private long lastLayoutChangeNotification = 0;
    private static final long LAYOUT_CHANGE_DEBOUNCE_MS = 100;

    // Campo de entrada hex
    private String hexInput = "";
    /**
     * Key and char events only act when this and expanded are both true.
     */
    private boolean isTypingHex = false;
    /**
     * An index into hexInput from 0 to its length. selectionStart is the anchor set on the first
     * Shift step and selectionEnd follows the cursor, so the pair can be in either order until
     * normalizeSelection sorts it.
     */
    private int cursorPosition = 0;
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private boolean hasSelection = false;

    // Variáveis para o seletor HSB
    private float currentHue = 0.0f;
    /**
     * Hue is in degrees 0 to 360, while saturation and currentLightness (the brightness component
     * from Color.RGBtoHSB) run 0 to 1. Picker edits change these first and derive the value from
     * them.
     */
    private float currentSaturation = 1.0f;
    private float currentLightness = 0.5f;
    /**
     * Extra height when expanded: the grid (5 + 60), hue bar (3 + 8) and hex field (3 + 12) end 91
     * pixels below the row, inside these 100.
     */
    private final int pickerHeight = 100;

    // Estados de arraste
    private boolean draggingHue = false;
    /**
     * Set by a left press in the grid or hue bar and cleared on left release; mouseDragged only
     * moves whichever one is set.
     */
    private boolean dragging2D = false;

    // Dimensões para o seletor 2D
    private int picker2DWidth = 0;
    /**
     * With 30 rows, each grid row is 60 / 30 = 2 pixels high.
     */
    private final int picker2DHeight = 60;
    private int picker2DX, picker2DY;
    /**
     * Rows of the sampled grid; the columns are 30 * 4 / 3 = 40, so the grid is drawn as 40 x 30
     * solid blocks rather than per pixel.
     */
    private final int picker2DResolution = 30;

    // Largura atual do widget
    private int currentWidth = 90;

    // Cache de cores para otimização
    private int[][] cachedColors = null;
    /**
     * -1 lies outside the 0 to 360 hue range, so after a clear the next draw always rebuilds the
     * grid.
     */
    private float lastCachedHue = -1.0f;

    public OptionColorWidget(ConfigField fieldAnnotation, String fieldName,
                             Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        initializeColorValues();
    }

    /**
     * For 0xFFFF8000 (255, 128, 0), RGBtoHSB gives a hue of about 0.0837, which times 360 is about
     * 30.1 degrees, with saturation 1 and brightness 1; the text becomes "#FF8000".
     */
    private void initializeColorValues() {
        Color currentColorObj = getColorValue();
        float[] hsb = Color.RGBtoHSB(currentColorObj.getRed(), currentColorObj.getGreen(), currentColorObj.getBlue(), null);

        currentHue = hsb[0] * 360.0f;
        currentSaturation = hsb[1];
        currentLightness = hsb[2];

        // Masking off alpha leaves exactly six hex digits, and %06X zero-pads small values, so
        // 0x0000FF gives "#0000FF".
        hexInput = String.format("#%06X", (currentColorObj.getRGB() & 0xFFFFFF));
    }

    public boolean isColorPickerOpen() {
        return expanded;
    }

    @Override
    public int getPreferredHeight() {
        // 16 pixels collapsed, 16 + 100 = 116 expanded.
        return expanded ? WIDGET_HEIGHT + pickerHeight : WIDGET_HEIGHT;
    }

    public int getExpandedHeight() {
        return getPreferredHeight();
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height,
                       int mouseX, int mouseY, float delta) {
        // When disabled nothing is drawn and currentWidth keeps its old value, so the input
        // handlers hit-test against the last width that was rendered.
        if (!isEnabled()) return;

        this.currentWidth = width;

        // Colori field pequeno e compacto
        colorFieldWidth = COLOR_PREVIEW_SIZE;
        colorFieldHeight = COLOR_PREVIEW_SIZE;
        // The swatch sits 5 pixels in from the right edge; isPointInColorField repeats this
        // arithmetic with the widget origin at 0.
        colorFieldX = x + width - colorFieldWidth - PADDING;
        colorFieldY = y + (WIDGET_HEIGHT - colorFieldHeight) / 2;

        // Nome do campo
        String label = getDisplayName().getString();
        renderScaledText(context, class_2561.method_43470(label), x + PADDING, y + 4, 0xFFFFFFFF);

        // Cor atual
        Color color = getColorValue();
        // ORing in 0xFF000000 forces full alpha so the swatch shows the colour even when the
        // stored alpha is low.
        int rgbColor = color.getRGB() | 0xFF000000;

        // Borda branca do color field
        context.method_25294(colorFieldX, colorFieldY, colorFieldX + colorFieldWidth, colorFieldY + colorFieldHeight, 0xFFFFFFFF);
        context.method_25294(colorFieldX + 1, colorFieldY + 1, colorFieldX + colorFieldWidth - 1, colorFieldY + colorFieldHeight - 1, rgbColor);
        // The outline is the fill colour with each channel scaled to 70 percent.
        int darkerColor = darkenColor(rgbColor, 0.7f);
        context.method_73198(colorFieldX, colorFieldY, colorFieldWidth, colorFieldHeight, darkerColor);

        if (expanded) {
            renderExpandedContent(context, x, y, width, pickerHeight, mouseX, mouseY, delta);
        }

        // The tooltip is only offered while collapsed, so it never covers the open picker.
        if (!expanded) {
            renderTooltip(context, x, y, width, height, mouseX, mouseY,
                    context.method_51421(), context.method_51443());
        }
    }

    /**
     * Stores picker2DX, picker2DY and picker2DWidth for this frame; the mouse handlers do not read
     * them but recompute the same positions from PADDING, WIDGET_HEIGHT and currentWidth.
     */
    private void renderExpandedContent(class_332 context, int x, int y, int width, int height,
                                       double mouseX, double mouseY, float delta) {
        int pickerX = x + PADDING;
        int pickerY = y + WIDGET_HEIGHT;
        int fullPickerWidth = width - (PADDING * 2);

        picker2DX = pickerX;
        picker2DY = pickerY + PADDING;
        picker2DWidth = fullPickerWidth;

        // ============ SELETOR DE COR 2D ============

        int resolutionX = picker2DResolution * 4 / 3;
        int resolutionY = picker2DResolution;
        // Integer division leaves a remainder: at width 200 the picker is 190 wide, each block 190
        // / 40 = 4, and 40 blocks cover only 160 pixels, so the last column is stretched below to
        // reach 190.
        int blockWidth = picker2DWidth / resolutionX;
        int blockHeight = picker2DHeight / resolutionY;

        // The 1200 HSB conversions are redone only when the hue has moved more than 0.1 degrees,
        // or after clearColorCache.
        if (cachedColors == null || Math.abs(currentHue - lastCachedHue) > 0.1f) {
            cachedColors = new int[resolutionY][resolutionX];
            for (int py = 0; py < resolutionY; py++) {
                for (int px = 0; px < resolutionX; px++) {
                    // Column 0 is saturation 0 and column 39 is 1; row 0 is brightness 1 and row
                    // 29 is 0, so the bottom row is black.
                    float saturation = (float) px / (resolutionX - 1);
                    float lightness = 1.0f - (float) py / (resolutionY - 1);

                    Color pickerColor = Color.getHSBColor(currentHue / 360.0f, saturation, lightness);
                    cachedColors[py][px] = pickerColor.getRGB() | 0xFF000000;
                }
            }
            lastCachedHue = currentHue;
        }

        for (int py = 0; py < resolutionY; py++) {
            for (int px = 0; px < resolutionX; px++) {
                int blockX = picker2DX + (px * blockWidth);
                int blockY = picker2DY + (py * blockHeight);
                int blockRightX = (px == resolutionX - 1) ? picker2DX + picker2DWidth : blockX + blockWidth;
                context.method_25294(blockX, blockY, blockRightX, blockY + blockHeight, cachedColors[py][px]);
            }
        }

        // The inverse of the click mapping: saturation 0.5 on a 190-pixel grid lands 94.5 pixels
        // in, and subtracting 3 centres the 6-pixel knob there.
        float exactX = picker2DX + (currentSaturation * (picker2DWidth - 1));
        float exactY = picker2DY + ((1 - currentLightness) * (picker2DHeight - 1));

        int knobSize = 6;
        int knobX = (int)(exactX - knobSize / 2f);
        int knobY = (int)(exactY - knobSize / 2f);
        context.method_25294(knobX, knobY, knobX + knobSize, knobY + knobSize, 0xFFFFFFFF);

        // ============ BARRA DE MATIZ ============

        int hueBarY = picker2DY + picker2DHeight + 3;
        int hueBarHeight = 8;
        int hueBarWidth = fullPickerWidth;
        int hueBarX = pickerX;

        // One column per pixel, with i / (w - 1) putting the first and last columns at 0 and 360
        // degrees; Color.getHSBColor uses only the fractional part of the hue, so both ends are
        // red.
        for (int i = 0; i < hueBarWidth; i++) {
            float hue = (float) i / (hueBarWidth - 1) * 360.0f;
            Color hueColor = Color.getHSBColor(hue / 360.0f, 1.0f, 1.0f);
            int color = hueColor.getRGB() | 0xFF000000;
            context.method_25294(hueBarX + i, hueBarY, hueBarX + i + 1, hueBarY + hueBarHeight, color);
        }

        int thumbWidth = 4;
        int thumbHeight = hueBarHeight + 4;
        int thumbY = hueBarY - 2;
        // The thumb travels over hueBarWidth - 4 so it never runs past the bar's right end: hue
        // 180 on a 190-pixel bar puts it 93 pixels in.
        int thumbX = hueBarX + (int)((currentHue / 360.0f) * (hueBarWidth - thumbWidth));
        context.method_25294(thumbX, thumbY, thumbX + thumbWidth, thumbY + thumbHeight, 0xFFFFFFFF);

        // ============ INPUT HEXADECIMAL ============

        int hexInputY = hueBarY + hueBarHeight + 3;
        int hexInputHeight = 12;

        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        // Fundo do input
        int inputBgColor = isTypingHex ? 0xFF404040 : 0xFF2A2A2A;
        context.method_25294(pickerX, hexInputY, pickerX + fullPickerWidth, hexInputY + hexInputHeight, inputBgColor);

        // Borda
        int borderColor = isTypingHex ? 0xFF4C2882 : 0xFF404040;
        context.method_73198(pickerX, hexInputY, fullPickerWidth, hexInputHeight, borderColor);

        // Texto com indicador de seleção
        String displayText = isTypingHex ? hexInput : String.format("#%06X", (getColorValue().getRGB() & 0xFFFFFF));

        if (!displayText.isEmpty()) {
            int textX = pickerX + 2;
            int textY = hexInputY + (hexInputHeight - 8) / 2;

            // Indicador de seleção
            if (isTypingHex && hasSelection) {
                // The selection is ordered and clamped to the shown text, which is what substring
                // needs; the anchor in selectionStart stays for the next Shift step.
                int selStart = Math.max(0, Math.min(Math.min(selectionStart, selectionEnd), displayText.length()));
                int selEnd = Math.max(0, Math.min(Math.max(selectionStart, selectionEnd), displayText.length()));

                if (selStart < selEnd) {
                    String beforeSelection = displayText.substring(0, selStart);
                    String selectedText = displayText.substring(selStart, selEnd);

                    int selX = textX + textRenderer.method_1727(beforeSelection);
                    int selWidth = textRenderer.method_1727(selectedText);

                    // Background azul para seleção
                    context.method_25294(selX, hexInputY + 1, selX + selWidth, hexInputY + hexInputHeight - 1, 0xFF3D6999);
                }
            }

            // Texto
            context.method_27535(textRenderer, class_2561.method_43470(displayText), textX, textY, 0xFFFFFFFF);
        }

        // Cursor
        if (isTypingHex) {
            // cursorPosition is clamped so substring never reaches past the shown text.
            int cursorX = pickerX + 2 + textRenderer.method_1727(displayText.substring(0, Math.min(cursorPosition, displayText.length())));
            int cursorY = hexInputY + 1;
            context.method_25294(cursorX, cursorY, cursorX + 1, cursorY + hexInputHeight - 2, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isEnabled()) return false;

        if (button == 0 && isPointInColorField(mouseX, mouseY)) {
            expanded = !expanded;
            if (!expanded) {
                // Collapsing drops the grid cache, so reopening rebuilds it.
                clearColorCache();
            }
            notifyLayoutChanged();
            return true;
        }

        if (expanded) {
            int contentY = WIDGET_HEIGHT;
            int contentHeight = pickerHeight;

            // A click anywhere in the 100-pixel band below the row returns true, even outside the
            // picker's horizontal range, so it is consumed while the picker is open.
            if (mouseY >= contentY && mouseY <= contentY + contentHeight) {
                int pickerX = PADDING;
                int fullPickerWidth = currentWidth - (PADDING * 2);

                if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                        mouseY >= contentY && mouseY <= contentY + pickerHeight) {

                    handleColorPickerClick(mouseX, mouseY, pickerX, contentY);
                    return true;
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only left releases end a drag; the hue flag is checked first and at most one flag is
        // cleared per release.
        if (button == 0) {
            if (draggingHue) {
                draggingHue = false;
                return true;
            }
            if (dragging2D) {
                dragging2D = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!isEnabled()) return false;
        if (button == 0) {
            // Uses the same mapping as a hue bar click: mouseX minus 5 for padding and 2 for half
            // the thumb, over fullPickerWidth - 4. With currentWidth 200, mouseX 100 gives (100 -
            // 7) / 186 = 0.5, which is hue 180. Saturation and brightness stay unchanged.
            if (draggingHue) {
                int pickerX = PADDING;
                int fullPickerWidth = currentWidth - (PADDING * 2);
                int thumbWidth = 4;

                float relativeX = (float)(mouseX - pickerX - (thumbWidth / 2)) / (fullPickerWidth - thumbWidth);
                relativeX = Math.max(0.0f, Math.min(1.0f, relativeX));
                float newHue = relativeX * 360.0f;

                currentHue = newHue;
                Color newColor = Color.getHSBColor(currentHue / 360.0f, currentSaturation, currentLightness);
                setValue(newColor.getRGB() | 0xFF000000);
                updateHexInput();
                notifyLayoutChanged();
                return true;
            } else if (dragging2D) {
                int pickerX = PADDING;
                int pickerY = WIDGET_HEIGHT;
                int picker2DY = pickerY + PADDING;
                int picker2DWidth = currentWidth - (PADDING * 2);

                // The pixel offset is clamped before dividing, so dragging outside the grid pins
                // the colour to the nearest edge; relativeY of -10 becomes 0, which is brightness
                // 1.
                float relativeX = (float)mouseX - pickerX;
                float relativeY = (float)mouseY - picker2DY;

                relativeX = Math.max(0, Math.min(picker2DWidth - 1, relativeX));
                relativeY = Math.max(0, Math.min(picker2DHeight - 1, relativeY));

                float saturation = relativeX / (picker2DWidth - 1);
                float lightness = 1.0f - (relativeY / (picker2DHeight - 1));

                saturation = Math.max(0.0f, Math.min(1.0f, saturation));
                lightness = Math.max(0.0f, Math.min(1.0f, lightness));

                currentSaturation = saturation;
                currentLightness = lightness;

                Color newColor = Color.getHSBColor(currentHue / 360.0f, saturation, lightness);
                setValue(newColor.getRGB() | 0xFF000000);
                updateHexInput();
                // Called on every drag step, but notifyLayoutChanged drops calls closer than 100
                // ms apart.
                notifyLayoutChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape works in two steps: the first leaves hex typing, the second collapses.
        // isTypingHex is cleared before setFocused(false), so the override does not run
        // applyHexInput; the text is reset from the current value instead of committed.
        if (expanded && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (isTypingHex) {
                isTypingHex = false;
                setFocused(false);
                updateHexInput();
                return true;
            }
            expanded = false;
            setFocused(false);
            isTypingHex = false;
            clearColorCache();
            notifyLayoutChanged();
            return true;
        }

        if (expanded && isTypingHex) {
            // Enter commits the text through applyHexInput.
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                applyHexInput();
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                // With a selection, Backspace removes the sorted range and puts the cursor at its
                // start; without one, it removes the character before the cursor. The colour is
                // reparsed after each edit, so the value follows the text while typing.
                if (hasSelection) {
                    normalizeSelection();
                    hexInput = hexInput.substring(0, selectionStart) + hexInput.substring(selectionEnd);
                    cursorPosition = selectionStart;
                    clearSelection();
                } else if (cursorPosition > 0) {
                    hexInput = hexInput.substring(0, cursorPosition - 1) + hexInput.substring(cursorPosition);
                    cursorPosition--;
                }
                updateColorFromHexInput();
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_DELETE) {
                if (hasSelection) {
                    normalizeSelection();
                    hexInput = hexInput.substring(0, selectionStart) + hexInput.substring(selectionEnd);
                    cursorPosition = selectionStart;
                    clearSelection();
                } else if (cursorPosition < hexInput.length()) {
                    // Delete removes the character after the cursor and leaves the cursor in
                    // place.
                    hexInput = hexInput.substring(0, cursorPosition) + hexInput.substring(cursorPosition + 1);
                }
                updateColorFromHexInput();
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
                // The first Shift step records the anchor. Each step keeps the cursor within 0 to
                // the text length and selectionEnd follows it, so selecting leftwards leaves the
                // start after the end.
                if ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0) {
                    if (!hasSelection) {
                        selectionStart = cursorPosition;
                        hasSelection = true;
                    }
                    if (cursorPosition < hexInput.length()) {
                        cursorPosition++;
                    }
                    selectionEnd = cursorPosition;
                } else {
                    // A plain arrow drops the selection before moving.
                    clearSelection();
                    if (cursorPosition < hexInput.length()) {
                        cursorPosition++;
                    }
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_LEFT) {
                if ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0) {
                    if (!hasSelection) {
                        selectionStart = cursorPosition;
                        hasSelection = true;
                    }
                    if (cursorPosition > 0) {
                        cursorPosition--;
                    }
                    selectionEnd = cursorPosition;
                } else {
                    clearSelection();
                    if (cursorPosition > 0) {
                        cursorPosition--;
                    }
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_A && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                // Selects the whole text and puts the cursor at its end.
                selectionStart = 0;
                selectionEnd = hexInput.length();
                cursorPosition = hexInput.length();
                hasSelection = true;
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_C && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                try {
                    String textToCopy;
                    // Copies the selection, or the whole text when there is none; empty text is
                    // not copied, and clipboard exceptions are swallowed so the key is still
                    // consumed.
                    if (hasSelection) {
                        normalizeSelection();
                        textToCopy = hexInput.substring(selectionStart, selectionEnd);
                    } else {
                        textToCopy = hexInput;
                    }
                    if (!textToCopy.isEmpty()) {
                        class_310.method_1551().field_1774.method_1455(textToCopy);
                    }
                } catch (Exception e) {
                    // Ignora erros de clipboard
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_V && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                handleHexPaste();
                return true;
            }
            // Any other key is consumed while typing, so it does not reach other handlers.
            return true;
        }

        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (expanded && isTypingHex) {
            // Characters typed with Ctrl held are returned unhandled, so shortcuts such as Ctrl+V
            // go through keyPressed instead of inserting a letter.
            if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                return false;
            }

            // Hex digits in either case and '#' are accepted; other characters are consumed and
            // dropped. Lowercase stays in the text until applyHexInput reformats it.
            if ((chr >= '0' && chr <= '9') || (chr >= 'A' && chr <= 'F') || (chr >= 'a' && chr <= 'f') || chr == '#') {
                if (hasSelection) {
                    normalizeSelection();
                    hexInput = hexInput.substring(0, selectionStart) + chr + hexInput.substring(selectionEnd);
                    cursorPosition = selectionStart + 1;
                    clearSelection();
                } else {
                    // A full "#RRGGBB" with no selection is replaced on the next character. From
                    // "#FF8000", typing 'a' clears the text and inserts "a", and the step below
                    // makes it "#a" with the cursor at 2.
                    if (hexInput.length() == 7 && hexInput.startsWith("#")) {
                        hexInput = "";
                        cursorPosition = 0;
                    }

                    // The text is capped at 7 characters; at that length, without a leading '#',
                    // further characters are dropped.
                    if (hexInput.length() < 7) {
                        hexInput = hexInput.substring(0, cursorPosition) + chr + hexInput.substring(cursorPosition);
                        cursorPosition++;

                        // A lone first character gets a '#' prefix, and the cursor moves past
                        // both.
                        if (hexInput.length() == 1 && !hexInput.startsWith("#")) {
                            hexInput = "#" + hexInput;
                            cursorPosition++;
                        }
                    }
                }
                updateColorFromHexInput();
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Only checks that the superclass value is non-null.
        return value != null;
    }

    /**
     * Tests the three areas from top to bottom with inclusive bounds; pickerY is the top of the
     * expanded area, WIDGET_HEIGHT. The grid spans y 21 to 81, the hue bar 84 to 92 and the hex
     * field 95 to 107. A press in the grid or the bar also starts a drag.
     */
    private void handleColorPickerClick(double mouseX, double mouseY, int pickerX, int pickerY) {
        int fullPickerWidth = currentWidth - (PADDING * 2);
        int picker2DY = pickerY + PADDING;

        // 2D Picker Click
        if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                mouseY >= picker2DY && mouseY <= picker2DY + picker2DHeight) {
            dragging2D = true;
            float relativeX = (float)(mouseX - pickerX);
            float relativeY = (float)(mouseY - picker2DY);
            // Dividing by fullPickerWidth - 1 maps the last pixel to saturation 1. The bound test
            // lets mouseX reach one pixel further, and the clamp below holds that at 1.
            float saturation = relativeX / (fullPickerWidth - 1);
            float lightness = 1.0f - (relativeY / (picker2DHeight - 1));

            saturation = Math.max(0.0f, Math.min(1.0f, saturation));
            lightness = Math.max(0.0f, Math.min(1.0f, lightness));

            currentSaturation = saturation;
            currentLightness = lightness;

            Color newColor = Color.getHSBColor(currentHue / 360.0f, saturation, lightness);
            setValue(newColor.getRGB() | 0xFF000000);
            updateHexInput();
            notifyLayoutChanged();
            return;
        }

        // Barra de Matiz (Hue) Click
        int hueBarY = picker2DY + picker2DHeight + 3;
        int hueBarHeight = 8;
        if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                mouseY >= hueBarY && mouseY <= hueBarY + hueBarHeight) {
            draggingHue = true;
            int thumbWidth = 4;

            float relativeX = (float)(mouseX - pickerX - (thumbWidth / 2)) / (fullPickerWidth - thumbWidth);
            relativeX = Math.max(0.0f, Math.min(1.0f, relativeX));
            float newHue = relativeX * 360.0f;

            currentHue = newHue;
            Color newColor = Color.getHSBColor(currentHue / 360.0f, currentSaturation, currentLightness);
            setValue(newColor.getRGB() | 0xFF000000);
            updateHexInput();
            notifyLayoutChanged();
            return;
        }

        // Hex Input Click (área do input)
        int hexInputY = hueBarY + hueBarHeight + 3;
        int hexInputHeight = 12;
        if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                mouseY >= hexInputY && mouseY <= hexInputY + hexInputHeight) {
            // Entering the field focuses the widget and puts the cursor at the end; empty text is
            // first refilled from the value.
            isTypingHex = true;
            setFocused(true);
            if (hexInput.isEmpty()) {
                hexInput = String.format("#%06X", (getColorValue().getRGB() & 0xFFFFFF));
            }
            // Posicionar cursor no final do texto
            cursorPosition = hexInput.length();
            clearSelection();
        } else {
            // A click elsewhere in the picker leaves the field. isTypingHex is cleared before
            // setFocused(false), so the override does not commit the text.
            if (isTypingHex) {
                isTypingHex = false;
                setFocused(false);
                clearSelection();
            }
        }
    }

    /**
     * Commits only six hex digits, with or without '#': it sets the opaque value, rederives the
     * HSB state and rewrites the text in upper case, so "#ff8000" becomes "#FF8000". Six
     * characters that are not all hex throw and reset the text from the value. Other lengths leave
     * the value and text alone. In every case typing mode ends.
     */
    private void applyHexInput() {
        try {
            String hex = hexInput.trim();
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }

            if (hex.length() == 6) {
                int color = Integer.parseInt(hex, 16) | 0xFF000000;
                setValue(color);

                Color newColor = new Color(color);
                float[] hsb = Color.RGBtoHSB(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), null);
                currentHue = hsb[0] * 360.0f;
                currentSaturation = hsb[1];
                currentLightness = hsb[2];
                updateHexInput();
                notifyLayoutChanged();
            }
        } catch (NumberFormatException ignored) {
            updateHexInput();
        }
        isTypingHex = false;
    }

    /**
     * Rewrites the text from the value as upper-case "#RRGGBB"; cursorPosition is left as is, and
     * render clamps it.
     */
    private void updateHexInput() {
        Color currentColorObj = getColorValue();
        hexInput = String.format("#%06X", (currentColorObj.getRGB() & 0xFFFFFF));
    }

    /**
     * Gives a live preview while typing. Three to six digits are right-padded with zeros, so
     * "#F80" becomes F80000 rather than doubling each digit. Fewer than three digits change
     * nothing, and text with a stray '#' fails to parse and is ignored. The text itself is not
     * rewritten, so partial input stays as typed.
     */
    private void updateColorFromHexInput() {
        try {
            String hex = hexInput.trim();
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }

            if (hex.length() >= 3 && hex.length() <= 6) {
                while (hex.length() < 6) {
                    hex += "0";
                }

                // Six hex digits fit in an int; alpha is added by the OR below.
                int color = Integer.parseInt(hex, 16);
                setValue(color | 0xFF000000);

                Color colorObj = new Color(color);
                float[] hsb = Color.RGBtoHSB(colorObj.getRed(), colorObj.getGreen(), colorObj.getBlue(), null);
                currentHue = hsb[0] * 360.0f;
                currentSaturation = hsb[1];
                currentLightness = hsb[2];
                notifyLayoutChanged();
            }
        } catch (NumberFormatException ignored) {
            // Ignora erros de parsing durante digitação
        }
    }

    /**
     * Upper-cases the clipboard and strips one leading '#'. Text of 1 to 6 hex digits is
     * right-padded with zeros, so pasting "abc" gives "#ABC000"; longer text or text with other
     * characters is ignored. The pasted colour replaces the whole text, with the cursor at the
     * end.
     */
    private void handleHexPaste() {
        try {
            String clipboard = class_310.method_1551().field_1774.method_1460();
            if (clipboard != null && !clipboard.isEmpty()) {
                String cleanHex = clipboard.trim().toUpperCase();

                if (cleanHex.startsWith("#")) {
                    cleanHex = cleanHex.substring(1);
                }

                if (cleanHex.matches("[0-9A-F]+") && cleanHex.length() <= 6) {
                    while (cleanHex.length() < 6) {
                        cleanHex += "0";
                    }

                    if (hasSelection) {
                        normalizeSelection();
                        // A pasted colour replaces the whole text, as without a selection.
                        hexInput = "#" + cleanHex;
                        // 7 accounts for the '#' plus the six digits.
                        cursorPosition = 7;
                        clearSelection();
                    } else {
                        hexInput = "#" + cleanHex;
                        cursorPosition = hexInput.length();
                    }

                    // After padding there are always six digits, so this always sets the value.
                    updateColorFromHexInput();
                }
            }
        } catch (Exception e) {
            // Ignora erros de clipboard
        }
    }

    // Métodos auxiliares
    private void normalizeSelection() {
        // Sorts the pair, then clamps both into the text, so the substring calls that follow
        // cannot throw after the text has shrunk.
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        selectionStart = Math.max(0, Math.min(selectionStart, hexInput.length()));
        selectionEnd = Math.max(0, Math.min(selectionEnd, hexInput.length()));
    }

    private void clearSelection() {
        // Resetting both ends to 0 means the next Shift step sets a fresh anchor.
        hasSelection = false;
        selectionStart = 0;
        selectionEnd = 0;
    }

    /**
     * Forces the next expanded render to rebuild the grid.
     */
    private void clearColorCache() {
        cachedColors = null;
        lastCachedHue = -1.0f;
    }

    private boolean isPointInColorField(double mouseX, double mouseY) {
        // Mirrors render with the widget origin at 0, 0: with currentWidth 200 the swatch spans x
        // 183 to 195 and y 2 to 14, inclusive.
        int relativeColorFieldX = currentWidth - COLOR_PREVIEW_SIZE - PADDING;
        int relativeColorFieldY = (WIDGET_HEIGHT - COLOR_PREVIEW_SIZE) / 2;

        return mouseX >= relativeColorFieldX && mouseX <= relativeColorFieldX + COLOR_PREVIEW_SIZE &&
                mouseY >= relativeColorFieldY && mouseY <= relativeColorFieldY + COLOR_PREVIEW_SIZE;
    }

    private Color getColorValue() {
        try {
            // An Integer value is read as ARGB with its alpha kept. Any other type, or an
            // exception, gives opaque red 0xFF0000, so the HSB state then starts at hue 0,
            // saturation 1 and brightness 1.
            Object value = getValue();
            if (value instanceof Integer) {
                return new Color((Integer) value, true);
            }
        } catch (Exception ignored) {
        }
        return new Color(0xFF0000);
    }

    private void notifyLayoutChanged() {
        // Calls less than 100 ms after the last one are dropped, not delayed: with calls at 0, 50
        // and 120 ms, only the first and last run. The timestamp is updated even when no callback
        // is set.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastLayoutChangeNotification >= LAYOUT_CHANGE_DEBOUNCE_MS) {
            lastLayoutChangeNotification = currentTime;
            if (onLayoutChanged != null) {
                onLayoutChanged.run();
            }
        }
    }

    public void setOnLayoutChanged(Runnable callback) {
        // A null callback turns the notifications off.
        this.onLayoutChanged = callback;
    }

    /**
     * Scales each colour channel by the factor and truncates, keeping alpha: 0xFFFF8000 at 0.7
     * gives red 178, green 89 and blue 0, which is 0xFFB25900.
     */
    private int darkenColor(int color, float factor) {
        int alpha = (color >> 24) & 0xFF;
        int red = (int)(((color >> 16) & 0xFF) * factor);
        int green = (int)(((color >> 8) & 0xFF) * factor);
        int blue = (int)((color & 0xFF) * factor);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public void setFocused(boolean focused) {
        // Losing focus while typing commits the text through applyHexInput; callers that clear
        // isTypingHex first skip that commit.
        super.setFocused(focused);
        if (!focused && isTypingHex) {
            isTypingHex = false;
            clearSelection();
            applyHexInput();
        }
    }
}
