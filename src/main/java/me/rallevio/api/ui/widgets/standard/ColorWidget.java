/*
 * A client-side config widget that edits an integer color value. Collapsed, it shows a label and a
 * small swatch; clicking the swatch expands a picker with a saturation/brightness grid, a hue bar
 * and a hex text field. Each render stores on-screen positions that the mouse handlers later read,
 * while the handlers themselves work in coordinates relative to the widget's top-left corner, so a
 * render must come before hit tests are meaningful. Every edit path builds an opaque ARGB int,
 * passes it to setValue, resyncs the hue/saturation/brightness state and the hex text, and calls a
 * debounced layout callback.
 */
package me.rallevio.api.ui.widgets.standard;

import java.awt.Color;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.ui.theme.ZalrivoTheme;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ColorWidget extends AbstractConfigWidget {

    /**
     * May be null; initializeColorProperties then falls back to including alpha.
     */
    private final ColorField colorAnnotation;
    /**
     * Passed to the Color constructor in getColorValue; when false, the stored int's alpha byte is
     * ignored when reading the value back.
     */
    private boolean includeAlpha;
    /**
     * On-screen swatch position, recomputed by every render and converted back to widget-relative
     * form in isPointInColorField.
     */
    private int colorFieldX, colorFieldY;
    private int colorFieldWidth, colorFieldHeight;
    /**
     * Switches the preferred height between 20 and 120 and gates every picker interaction.
     */
    private boolean expanded = false;

    private Runnable onLayoutChanged;
    /**
     * Time of the last callback that actually ran; starting at 0 lets the first call through.
     */
    private long lastLayoutChangeNotification = 0;
    private static final long LAYOUT_CHANGE_DEBOUNCE_MS = 100;

    /**
     * Text of the hex field in "#RRGGBB" form, at most 7 characters; it is only drawn while
     * isTypingHex is set.
     */
    private String hexInput = "";
    private boolean isTypingHex = false;

    /**
     * Hue is kept in degrees (0–360), saturation and the third HSB component (brightness) in 0–1.
     * They are held apart from the stored int so that hue survives a drag to zero saturation,
     * where converting the RGB back would give hue 0.
     */
    private float currentHue = 0.0f;
    private float currentSaturation = 1.0f;
    private float currentLightness = 0.5f;

    /**
     * Height of the expanded area below the 20-pixel header; it also bounds the click band in
     * mouseClicked.
     */
    private final int pickerHeight = 100;

    private boolean draggingHue = false;
    private boolean dragging2D = false;
    /**
     * Set to the full widget width on each expanded render; grid hit tests and drag scaling divide
     * by (picker2DWidth - 1).
     */
    private int picker2DWidth = 0;
    private final int picker2DHeight = 60;
    private int picker2DX, picker2DY;
    /**
     * Grid rows; columns are derived as 30 / 3 * 4 = 40, giving a 40 x 30 grid.
     */
    private final int picker2DResolution = 30;

    /**
     * Last rendered width; mouse handlers use it for hue scaling, and it is 90 until the first
     * render.
     */
    private int currentWidth = 90;

    /**
     * ARGB grid indexed [row][column]; null means it must be rebuilt before the next draw.
     */
    private int[][] cachedColors = null;
    private float lastCachedHue = -1.0f;

    /**
     * colorAnnotation must be assigned before initializeColorProperties, and includeAlpha must be
     * set before initializeColorValues, because getColorValue reads includeAlpha.
     */
    public ColorWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, ColorField colorAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.colorAnnotation = colorAnnotation;
        initializeColorProperties();
        initializeColorValues();
    }

    private void initializeColorProperties() {
        if (colorAnnotation != null) {
            this.includeAlpha = colorAnnotation.includeAlpha();
        } else {
            this.includeAlpha = true;
        }
    }


    /**
     * Seeds the HSB state from the stored value. For example, 0xFF00FF00 gives hsb[0] = 1/3, so
     * hue = 120°, and the text is "#00FF00" because the alpha byte is masked off.
     */
    private void initializeColorValues() {
        Color currentColor = getColorValue();
        float[] hsb = Color.RGBtoHSB(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), null);
        currentHue = hsb[0] * 360.0f;
        currentSaturation = hsb[1];
        currentLightness = hsb[2];
        hexInput = String.format("#%06X", (currentColor.getRGB() & 0x00FFFFFF));
    }

    public boolean isColorPickerOpen() {
        return expanded;
    }


    /**
     * 120 is the 20-pixel header plus pickerHeight.
     */
    @Override
    public int getPreferredHeight() {
        if (expanded) {
            return 120;
        }
        return 20;
    }

    public int getExpandedHeight() {
        return getPreferredHeight();
    }

    /**
     * Disabled widgets draw nothing. The swatch is 10x10 and sits 5 px from the right edge; with x
     * = 0 and width 200, colorFieldX = 185. The fill is forced opaque so the swatch stays visible
     * for low-alpha values, and it sits inside a 1-pixel white frame.
     */
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) {
            return;
        }
        super.render(context, x, y, width, height, mouseX, mouseY, delta);
        this.currentWidth = width;
        colorFieldWidth = 10;
        colorFieldHeight = 10;
        colorFieldX = x + width - colorFieldWidth - 5;
        colorFieldY = y + 5;
        String resolvedDisplayName = getDisplayName().getString();
        renderScaledText(context, class_2561.method_43470(resolvedDisplayName), x, y + 6, 0xFFFFFFFF);
        Color color = getColorValue();
        int rgbColor = color.getRGB() | 0xFF000000;
        context.method_25294(colorFieldX, colorFieldY, colorFieldX + colorFieldWidth, colorFieldY + colorFieldHeight, 0xFFFFFFFF);
        context.method_25294(colorFieldX + 1, colorFieldY + 1, colorFieldX + colorFieldWidth - 1, colorFieldY + colorFieldHeight - 1, rgbColor);
        // The same color scaled to 70 % per channel is passed to the rectangle call that follows.
        int darkerColor = darkenColor(rgbColor, 0.7f);
        context.method_73198(colorFieldX, colorFieldY, colorFieldWidth, colorFieldHeight, darkerColor);
        if (expanded) {
            renderExpandedContent(context, x, y + 20, width, pickerHeight, mouseX, mouseY, delta);
        }
        // The tooltip is only shown while collapsed, so it never covers the open picker.
        if (!expanded) {
            renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
        }
    }

    /**
     * Identical to the other render overload, except that the tooltip is also suppressed while a
     * modal overlay is present.
     */
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta, boolean hasModalOverlay) {
        if (!isEnabled()) {
            return;
        }
        super.render(context, x, y, width, height, mouseX, mouseY, delta);
        this.currentWidth = width;
        colorFieldWidth = 10;
        colorFieldHeight = 10;
        colorFieldX = x + width - colorFieldWidth - 5;
        colorFieldY = y + 5;
        String resolvedDisplayName = getDisplayName().getString();
        renderScaledText(context, class_2561.method_43470(resolvedDisplayName), x, y + 6, 0xFFFFFFFF);
        Color color = getColorValue();
        int rgbColor = color.getRGB() | 0xFF000000;
        context.method_25294(colorFieldX, colorFieldY, colorFieldX + colorFieldWidth, colorFieldY + colorFieldHeight, 0xFFFFFFFF);
        context.method_25294(colorFieldX + 1, colorFieldY + 1, colorFieldX + colorFieldWidth - 1, colorFieldY + colorFieldHeight - 1, rgbColor);
        int darkerColor = darkenColor(rgbColor, 0.7f);
        context.method_73198(colorFieldX, colorFieldY, colorFieldWidth, colorFieldHeight, darkerColor);
        if (expanded) {
            renderExpandedContent(context, x, y + 20, width, pickerHeight, mouseX, mouseY, delta);
        }
        if (!expanded && !hasModalOverlay) {
            renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443(), hasModalOverlay);
        }
    }

    /**
     * Saves the grid origin and width into fields for the mouse handlers, then draws, top to
     * bottom, the grid, the knob, the hue bar, the thumb and the hex field. With width 200, each
     * block is 200 / 40 = 5 px wide; with width 90, it is 2 px wide and the grid covers only 80
     * px. Blocks are always 60 / 30 = 2 px tall.
     */
    private void renderExpandedContent(class_332 context, int x, int y, int width, int height, double mouseX, double mouseY, float delta) {
        int pickerX = x + 5;
        int pickerY = y + 5;
        this.picker2DX = pickerX;
        this.picker2DY = pickerY;
        this.picker2DWidth = width;

        int columns = picker2DResolution / 3 * 4;
        int rows = picker2DResolution;
        int blockWidth = picker2DWidth / columns;
        int blockHeight = picker2DHeight / rows;

        // The saturation/brightness grid only depends on the hue, so it is rebuilt only when the hue changes
        if (cachedColors == null || Math.abs(currentHue - lastCachedHue) > 0.1f) {

            // clearColorCache resets lastCachedHue to -1, so a reset always forces this rebuild;
            // otherwise a hue change of 0.1° or less reuses the old grid.
            cachedColors = new int[rows][columns];

            for (int py = 0; py < rows; py++) {
                for (int px = 0; px < columns; px++) {
                    // Saturation runs from 0 in column 0 to 1 in column 39, and brightness from 1
                    // in the top row to 0 in the bottom row, matching the inverse mapping in the
                    // mouse handlers.
                    float saturation = (float) px / (columns - 1);
                    float lightness = 1.0f - (float) py / (rows - 1);
                    Color pickerColor = Color.getHSBColor(currentHue / 360.0f, saturation, lightness);
                    cachedColors[py][px] = (pickerColor.getRGB() | 0xFF000000);
                }
            }
            lastCachedHue = currentHue;
        }


        for (int py = 0; py < rows; py++) {
            for (int px = 0; px < columns; px++) {
                int blockX = picker2DX + px * blockWidth;
                int blockY = picker2DY + py * blockHeight;
                context.method_25294(blockX, blockY, blockX + blockWidth, blockY + blockHeight, cachedColors[py][px]);
            }
        }

        // Centres the knob on the current state. With saturation 0.5 and width 200, exactX =
        // picker2DX + 99.5, and the 6-px knob starts at int(96.5) = 96 past the origin.
        float exactX = picker2DX + currentSaturation * (picker2DWidth - 1);
        float exactY = picker2DY + (1.0f - currentLightness) * (picker2DHeight - 1);

        int knobSize = 6;
        int knobX = (int) (exactX - knobSize / 2.0f);
        int knobY = (int) (exactY - knobSize / 2.0f);

        context.method_25294(knobX, knobY, knobX + knobSize, knobY + knobSize, 0xFFFFFFFF);

        // The hue bar starts 3 px below the grid and is drawn as one 1-pixel column per hue, so
        // the first column is 0° and the last is 360°.
        int hueBarY = picker2DY + picker2DHeight + 3;
        int hueBarHeight = 8;
        int hueBarWidth = width;
        int hueBarX = pickerX;

        for (int i = 0; i < hueBarWidth; i++) {
            float hue = (float) i / (hueBarWidth - 1) * 360.0f;
            Color hueColor = Color.getHSBColor(hue / 360.0f, 1.0f, 1.0f);
            int color = hueColor.getRGB() | 0xFF000000;
            context.method_25294(hueBarX + i, hueBarY, hueBarX + i + 1, hueBarY + hueBarHeight, color);
        }

        int thumbWidth = 4;
        int thumbHeight = hueBarHeight + 4;
        int thumbY = hueBarY - 2;
        // Centres the 4-px thumb on the hue. With hue 180 and width 200, the offset is int(0.5 *
        // 199) = 99, so thumbX = hueBarX + 97.
        int thumbX = hueBarX + (int) ((currentHue / 360.0f) * (hueBarWidth - 1)) - thumbWidth / 2;

        context.method_25294(thumbX, thumbY, thumbX + thumbWidth, thumbY + thumbHeight, 0xFFFFFFFF);

        int hexInputY = hueBarY + hueBarHeight + 3;
        int hexInputHeight = 16;

        // A darker background signals that the field is in typing mode.
        int inputBgColor = isTypingHex ? 0xFF1A1A1A : 0xFF2A2A2A;
        context.method_25294(pickerX, hexInputY, pickerX + width, hexInputY + hexInputHeight, inputBgColor);

        context.method_73198(pickerX, hexInputY, width, hexInputHeight, ZalrivoTheme.ZALRIVO_ACCENT);

        // While typing, the raw partial text is shown; otherwise the text is always regenerated
        // from the stored value.
        String displayText = isTypingHex ? hexInput : String.format("#%06X", (getColorValue().getRGB() & 0x00FFFFFF));

        if (!displayText.isEmpty()) {
            int textX = pickerX + 4;
            int textY = hexInputY + (hexInputHeight - 8) / 2;
            class_327 textRenderer = class_310.method_1551().field_1772;
            context.method_27535(textRenderer, class_2561.method_43470(displayText), textX, textY, 0xFFFFFFFF);
        }

        if (isTypingHex) {
            class_327 textRenderer = class_310.method_1551().field_1772;

            // The caret goes right after the text, measured with the client font.
            int cursorX = pickerX + 4 + textRenderer.method_1727(displayText);
            int cursorY = hexInputY + 2;
            context.method_25294(cursorX, cursorY, cursorX + 1, cursorY + hexInputHeight - 4, 0xFFFFFFFF);
        }
    }

    /**
     * Coordinates here are widget-relative, which is why the picker band is tested against the
     * fixed 20..120 range. Clicking the swatch toggles the picker; while it is open, any click in
     * that vertical band is consumed even if it falls outside the horizontal bounds.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isEnabled()) {
            return false;
        }
        if (button == 0 && isPointInColorField(mouseX, mouseY)) {
            expanded = !expanded;
            if (!expanded) {
                clearColorCache();
            }
            notifyLayoutChanged();
            return true;
        }
        if (expanded && mouseY >= 20 && mouseY <= 20 + pickerHeight) {
            int pickerX = 5;
            // Passing 20 makes handleColorPickerClick's +5 land on 25, matching render's y + 20 +
            // 5.
            int pickerY = 20;
            int fullPickerWidth = currentWidth;

            if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                    mouseY >= pickerY && mouseY <= pickerY + 100) {
                handleColorPickerClick(mouseX, mouseY, pickerX, pickerY);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Ends whichever drag is active. This is not gated on isEnabled, so a drag that started before
     * a disable still finishes.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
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


    /**
     * Continues a drag started in handleColorPickerClick. Hue scaling adds half the thumb width
     * (2) and divides by width - 1. For example, with width 200 and mouseX 104, (104 - 5 + 2) /
     * 199 ≈ 0.508, which gives about 182.7°. Saturation and brightness are kept unchanged.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!isEnabled()) return false;

        if (button == 0) {
            if (draggingHue) {
                int pickerX = 5;
                int fullPickerWidth = currentWidth;
                int thumbWidth = 4;
                float relativeX = (float) (mouseX - pickerX + thumbWidth / 2) / (fullPickerWidth - 1);
                relativeX = Math.max(0, Math.min(1, relativeX));
                float newHue = relativeX * 360.0f;

                currentHue = newHue;
                Color newColor = Color.getHSBColor(currentHue / 360.0f, currentSaturation, currentLightness);
                setValue((newColor.getRGB() | 0xFF000000));
                updateHexInput();
                notifyLayoutChanged();
                return true;
            }

            if (dragging2D) {
                int pickerX = 5;

                // picker2DY is the on-screen value saved during rendering, so the widget's y is
                // taken off it to match the relative mouse Y.
                float relativeX = (float) mouseX - pickerX;
                // With picker2DY = y + 25, this reduces to mouseY - 25.
                float relativeY = (float) mouseY - (picker2DY - y);

                // Clamping pins the drag to the grid edges, so moving past the bottom (relativeY
                // 59) gives brightness 0.
                relativeX = Math.max(0, Math.min(picker2DWidth - 1, relativeX));
                relativeY = Math.max(0, Math.min(picker2DHeight - 1, relativeY));

                float saturation = relativeX / (picker2DWidth - 1);
                float lightness = 1.0f - (relativeY / (picker2DHeight - 1));

                saturation = Math.max(0f, Math.min(1f, saturation));
                lightness = Math.max(0f, Math.min(1f, lightness));

                currentSaturation = saturation;
                currentLightness = lightness;

                Color newColor = Color.getHSBColor(currentHue / 360.0f, saturation, lightness);
                setValue((newColor.getRGB() | 0xFF000000));
                updateHexInput();
                notifyLayoutChanged();
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape first leaves hex typing, and only a second Escape collapses the picker.
        if (expanded && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (isTypingHex) {
                isTypingHex = false;
                setFocused(false);
                updateHexInput();
                return true;
            } else {
                expanded = false;
                setFocused(false);
                isTypingHex = false;
                clearColorCache();
                notifyLayoutChanged();
                return true;
            }
        }

        // While typing, every other key is consumed so it does not reach other handlers. Backspace
        // re-previews the shortened text.
        if (expanded && isTypingHex) {
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                applyHexInput();
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!hexInput.isEmpty()) {
                    hexInput = hexInput.substring(0, hexInput.length() - 1);
                    updateColorFromHexInput();
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_V && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                handleHexPaste();
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts only hex digits and '#', and swallows all other characters while typing. Once the
     * text is a complete "#RRGGBB", the next character starts fresh. A leading '#' is added to the
     * first character when it is missing: typing "a" gives "#a" with no color change, while "abc"
     * gives "#abc", which previews as 0xABC000.
     */
    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (expanded && isTypingHex) {
            if ((chr >= '0' && chr <= '9') || (chr >= 'A' && chr <= 'F') || (chr >= 'a' && chr <= 'f') || chr == '#') {
                if (hexInput.length() == 7 && hexInput.startsWith("#")) {
                    hexInput = "";
                }

                if (hexInput.length() < 7) {
                    hexInput += chr;

                    if (hexInput.length() == 1 && !hexInput.startsWith("#")) {
                        hexInput = "#" + hexInput;
                    }

                    updateColorFromHexInput();
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Commits only an exact 6-digit value and recomputes HSB from it. With 3–5 digits, the value
     * already previewed by updateColorFromHexInput stays. A parse failure resets the text to the
     * stored value. Every path leaves typing mode.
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
        } catch (NumberFormatException e) {
            updateHexInput();
        }
        isTypingHex = false;
    }

    /**
     * Tests the regions in order at widget-relative y ranges: grid 25–85, hue bar 88–96, then hex
     * field 99–115. A click in a gap or below these regions ends typing if active; otherwise it
     * collapses the picker.
     */
    private void handleColorPickerClick(double mouseX, double mouseY, int pickerX, int pickerY) {
        // Used for hue-bar and hex-field hit tests. It is 10 less than the rendered width, so the
        // rightmost part of those controls does not respond to clicks. The hue itself is scaled
        // on the rendered width, as drawn.
        int fullPickerWidth = currentWidth - 10;

        // This shadows the field with the relative origin, 25.
        int picker2DY = pickerY + 5;
        if (mouseX >= pickerX && mouseX <= pickerX + picker2DWidth &&
                mouseY >= picker2DY && mouseY <= picker2DY + picker2DHeight) {

            // The 2D drag flag is set here so that mouseDragged keeps updating until
            // mouseReleased.
            dragging2D = true;

            float relativeX = (float) (mouseX - pickerX);
            float relativeY = (float) (mouseY - picker2DY);

            float saturation = relativeX / (picker2DWidth - 1);
            float lightness = 1.0f - (relativeY / (picker2DHeight - 1));

            saturation = Math.max(0f, Math.min(1f, saturation));
            lightness = Math.max(0f, Math.min(1f, lightness));

            currentSaturation = saturation;
            currentLightness = lightness;

            Color newColor = Color.getHSBColor(currentHue / 360.0f, saturation, lightness);
            setValue((newColor.getRGB() | 0xFF000000));
            updateHexInput();
            notifyLayoutChanged();
            return;
        }

        int hueBarY = picker2DY + picker2DHeight + 3;
        int hueBarHeight = 8;
        if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                mouseY >= hueBarY && mouseY <= hueBarY + hueBarHeight) {

            draggingHue = true;

            int thumbWidth = 4;
            // Uses the same formula as the hue drag in mouseDragged, so the press and the
            // following drag agree.
            float relativeX = (float) (mouseX - pickerX + thumbWidth / 2) / (currentWidth - 1);
            relativeX = Math.max(0, Math.min(1, relativeX));
            float newHue = relativeX * 360.0f;

            currentHue = newHue;
            Color newColor = Color.getHSBColor(currentHue / 360.0f, currentSaturation, currentLightness);
            setValue((newColor.getRGB() | 0xFF000000));
            updateHexInput();
            notifyLayoutChanged();
            return;
        }

        int hexInputY = hueBarY + hueBarHeight + 3;
        int hexInputHeight = 16;
        if (mouseX >= pickerX && mouseX <= pickerX + fullPickerWidth &&
                mouseY >= hexInputY && mouseY <= hexInputY + hexInputHeight) {

            isTypingHex = true;
            setFocused(true);

            // Non-empty text is kept as is; updateHexInput keeps it synced after each edit.
            if (hexInput.isEmpty()) {
                hexInput = String.format("#%06X", (getColorValue().getRGB() & 0x00FFFFFF));
            }
            return;
        }

        if (isTypingHex) {
            isTypingHex = false;
            setFocused(false);
            return;
        }

        expanded = false;
        isTypingHex = false;
        clearColorCache();
        notifyLayoutChanged();
    }


    /**
     * Rewrites the field from the stored value with the alpha byte removed.
     */
    private void updateHexInput() {
        Color currentColor = getColorValue();
        hexInput = String.format("#%06X", (currentColor.getRGB() & 0x00FFFFFF));
    }

    /**
     * Previews partial input with 3–6 digits, right-padded with zeros, so "#1234" becomes
     * 0x123400. Shorter input does nothing. A parse failure, such as a '#' typed mid-text, is
     * swallowed and leaves the value unchanged. hexInput itself is not rewritten, so the text
     * stays partial.
     */
    private void updateColorFromHexInput() {
        try {
            String hex = hexInput.trim();
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }

            if (hex.length() >= 3 && hex.length() <= 6) {
                // Partial input is right-padded with zeros to a full RRGGBB value
                while (hex.length() < 6) {
                    hex += "0";
                }

                int color = Integer.parseInt(hex, 16);
                setValue((color | 0xFF000000));

                Color colorObj = new Color(color);
                float[] hsb = Color.RGBtoHSB(colorObj.getRed(), colorObj.getGreen(), colorObj.getBlue(), null);
                currentHue = hsb[0] * 360.0f;
                currentSaturation = hsb[1];
                currentLightness = hsb[2];

                notifyLayoutChanged();
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * The fetched string is upper-cased and stripped of a leading '#'. It must then be 1–6 hex
     * digits; it is padded to 6 and previewed, so "#abc" becomes "#ABC000". Anything else leaves
     * the field untouched, and any exception is swallowed.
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
                    hexInput = "#" + cleanHex;
                    updateColorFromHexInput();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both fields are reset so that the next expanded render rebuilds the grid.
     */
    private void clearColorCache() {
        cachedColors = null;
        lastCachedHue = -1.0f;
    }

    /**
     * The swatch position was saved in screen coordinates, but mouse events here are
     * widget-relative, so x and y are subtracted first. The bounds are inclusive, which makes the
     * hit area 11x11.
     */
    private boolean isPointInColorField(double mouseX, double mouseY) {
        int relativeColorFieldX = colorFieldX - x;
        int relativeColorFieldY = colorFieldY - y;
        return mouseX >= relativeColorFieldX && mouseX <= relativeColorFieldX + colorFieldWidth &&
                mouseY >= relativeColorFieldY && mouseY <= relativeColorFieldY + colorFieldHeight;
    }

    /**
     * Integer values become a Color that honours includeAlpha. Any other type, or an exception
     * from getValue, falls back to opaque pure red.
     */
    private Color getColorValue() {
        try {
            Object value = getValue();
            if (value instanceof Integer) {
                return new Color((Integer) value, includeAlpha);
            }
        } catch (Exception e) {
        }
        return new Color(0xFF0000, false);
    }

    /**
     * Calls that arrive within 100 ms of the last callback that ran are dropped, not deferred.
     * With calls at 0, 50 and 120 ms, only the first and third run, so the final step of a fast
     * drag may go unreported.
     */
    private void notifyLayoutChanged() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastLayoutChangeNotification >= LAYOUT_CHANGE_DEBOUNCE_MS) {
            lastLayoutChangeNotification = currentTime;
            if (onLayoutChanged != null) {
                onLayoutChanged.run();
            }
        }
    }

    /**
     * Passing null disables notifications.
     */
    public void setOnLayoutChanged(Runnable callback) {
        this.onLayoutChanged = callback;
    }

    /**
     * Scales each RGB channel and keeps alpha. For example, 0xFFC86432 scaled by 0.7 gives
     * 200→140, 100→70 and 50→35, which is 0xFF8C4623.
     */
    private int darkenColor(int color, float factor) {
        int alpha = (color >> 24) & 0xFF;
        int red = (int) (((color >> 16) & 0xFF) * factor);
        int green = (int) (((color >> 8) & 0xFF) * factor);
        int blue = (int) ((color & 0xFF) * factor);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
