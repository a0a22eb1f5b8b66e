package me.rallevio.api.ui.theme;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Dark theme with a purple accent for UI widgets
 * Renders directly to screen with solid fills
 */
@Environment(EnvType.CLIENT)
public class ZalrivoTheme {
    
    
    // Zalrivo Theme Colors - dark grays with a purple accent
    public static final int ZALRIVO_BACKGROUND = 0xFF1A1A1A;      // Dark background
    public static final int ZALRIVO_PANEL = 0xFF2A2A2A;          // Slightly lighter panel background
    public static final int ZALRIVO_BORDER = 0xFF3A3A3A;         // Border
    public static final int ZALRIVO_ACCENT = 0xFF4C2882;         // Purple accent
    public static final int ZALRIVO_TEXT = 0xFFF5F5F5;           // Light text
    public static final int ZALRIVO_HOVER = 0xFF3A3A3A;          // Hover state background
    public static final int ZALRIVO_SELECTED = 0xFF4C2882;       // Selected state background
    public static final int ZALRIVO_DISABLED = 0xFF555555;       // Disabled state color
    public static final int ZALRIVO_YELLOW = 0xFFFFD700;         // Bright yellow
    public static final int ZALRIVO_CATEGORY_HEADER = 0xFF151515; // Category header background
    

    
    /**
     * Renders a category header with custom background color (for keybind categories)
     */
    public static void renderCategoryHeader(class_332 context, int x, int y, int width, int height, String categoryName, boolean hovered) {
        // Background with custom header color or hover
        int bgColor = hovered ? ZALRIVO_BORDER : ZALRIVO_CATEGORY_HEADER;
        // method_25294 takes two corners (x1, y1, x2, y2), while method_73198 below takes x, y,
        // width and height. Keep each call in its own form when editing the geometry.
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        // Border
        context.method_73198(x, y, width, height, ZALRIVO_BORDER);
        
        // Category name, at the left
        int textX = x + 5;
        // The text sits 5 px from the left edge, centred on an assumed 5 px glyph height. For
        // example, height 20 gives y + 7.
        int textY = y + (height - 5) / 2;
        context.method_51433(class_310.method_1551().field_1772, categoryName, textX, textY, ZALRIVO_ACCENT, false);
    }
    
    /**
     * Renders a main widget panel (just a solid background with border)
     */
    public static void renderWidgetPanel(class_332 context, int x, int y, int width, int height, boolean hovered, boolean selected) {
        // Background
        int bgColor = selected ? ZALRIVO_SELECTED : (hovered ? ZALRIVO_HOVER : ZALRIVO_PANEL);
        // Selected wins over hovered, so a selected panel keeps the accent fill under the cursor.
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        // Border
        int borderColor = selected ? ZALRIVO_ACCENT : ZALRIVO_BORDER;
        // The border follows only the selected flag, so hovering never changes the border colour.
        context.method_73198(x, y, width, height, borderColor);
    }
    
    /**
     * Renders a toggle button (for category toggles)
     */
    public static void renderToggleButton(class_332 context, int x, int y, int width, int height, boolean enabled, boolean hovered, String text) {
        // Background
        int bgColor = enabled ? ZALRIVO_ACCENT : (hovered ? ZALRIVO_HOVER : ZALRIVO_PANEL);
        // An enabled toggle is filled with the accent whether or not it is hovered. The hover
        // colour only shows while it is off.
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        // Border
        int borderColor = enabled ? ZALRIVO_ACCENT : ZALRIVO_BORDER;
        context.method_73198(x, y, width, height, borderColor);
        
        // Text, at the left
        int textColor = enabled ? ZALRIVO_TEXT : ZALRIVO_DISABLED;
        int textX = x + 5;
        int textY = y + (height - 5) / 2;
        // Enabled text uses the light colour and disabled text the grey one, so state is readable
        // even without the indicator.
        context.method_51433(class_310.method_1551().field_1772, text, textX, textY, textColor, false);
        
        // Status indicator
        if (enabled) {
            // The indicator is a 5x5 square inset 10 px from the right edge, so it ends 5 px
            // before the border. For example, width 100 puts it at x + 90 to x + 95.
            int indicatorX = x + width - 10;
            int indicatorY = y + (height - 5) / 2;
            // This is drawn only when enabled, in the light text colour so it shows on the accent
            // background.
            context.method_25294(indicatorX, indicatorY, indicatorX + 5, indicatorY + 5, ZALRIVO_TEXT);
        }
    }
    
    /**
     * Renders a color button with a color preview and hex value
     */
    public static void renderColorButton(class_332 context, int x, int y, int width, int height, Color color, boolean hovered, String text) {
        // Background
        int bgColor = hovered ? ZALRIVO_BORDER : ZALRIVO_PANEL;
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        // Main button border
        context.method_73198(x, y, width, height, ZALRIVO_BORDER);
        
        // Color preview square - This shows the actual color
        int colorX = x + 8;
        int colorY = y + 4;
        // The preview square is inset 4 px top and bottom, so its side is height - 8. A height
        // below 8 gives a size of zero or less.
        int colorSize = height - 8;
        // This packs the colour as ARGB to match the fill colours. For example, Color(255, 0, 0,
        // 255) gives 0xFFFF0000. Alpha is kept, so a translucent colour shows the button
        // background through it.
        int colorValue = (color.getAlpha() << 24) | (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
        context.method_25294(colorX, colorY, colorX + colorSize, colorY + colorSize, colorValue);
        
        // Black border around color preview
        context.method_73198(colorX, colorY, colorSize, colorSize, 0xFF000000);
        
        // Hex text display - Shows the actual hex color value
        String hexText = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        int textX = colorX + colorSize + 8;
        // Here the centring assumes an 8 px text height, unlike the toggle and header, which use
        // 5.
        int textY = y + (height - 8) / 2;
        context.method_51433(class_310.method_1551().field_1772, hexText, textX, textY, ZALRIVO_TEXT, false);
    }
    
    /**
     * Renders a dropdown button
     */
    public static void renderDropdownButton(class_332 context, int x, int y, int width, int height, String selectedValue, boolean hovered, boolean open) {
        // Background
        int bgColor = hovered ? ZALRIVO_BORDER : ZALRIVO_PANEL;
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        // Border
        context.method_73198(x, y, width, height, ZALRIVO_BORDER);
        
        // Selected value text
        int textX = x + 8;
        int textY = y + (height - 8) / 2;
        context.method_51433(class_310.method_1551().field_1772, selectedValue, textX, textY, ZALRIVO_TEXT, false);
        
        // Dropdown arrow - accent color when open
        int arrowX = x + width - 16;
        // The arrow is two 4x4 squares side by side, 8 px wide, ending 8 px before the right edge.
        int arrowY = y + (height - 4) / 2;
        int arrowColor = open ? ZALRIVO_ACCENT : ZALRIVO_TEXT;
        
        // Draw arrow indicator as two small squares
        context.method_25294(arrowX, arrowY, arrowX + 4, arrowY + 4, arrowColor);
        context.method_25294(arrowX + 4, arrowY, arrowX + 8, arrowY + 4, arrowColor);
    }
    
    /**
     * Renders a slider
     */
    public static void renderSlider(class_332 context, int x, int y, int width, int height, float value, boolean hovered, String label) {
        // Slider track
        int trackY = y + height / 2 - 2;
        context.method_25294(x, trackY, x + width, trackY + 4, ZALRIVO_PANEL);
        context.method_73198(x, trackY, width, 4, ZALRIVO_BORDER);
        
        // Filled portion
        int fillWidth = (int)(width * value);
        context.method_25294(x, trackY, x + fillWidth, trackY + 4, ZALRIVO_ACCENT);
        
        // Slider handle
        int handleX = x + fillWidth - 4;
        // The handle is 12 px tall and starts 4 px above the 4 px track, so it overhangs by 4 px
        // on each side.
        int handleY = trackY - 4;
        int handleColor = hovered ? ZALRIVO_ACCENT : ZALRIVO_TEXT;
        context.method_25294(handleX, handleY, handleX + 8, handleY + 12, handleColor);
        context.method_73198(handleX, handleY, 8, 12, ZALRIVO_BORDER);
        
        // Label
        if (label != null && !label.isEmpty()) {
            // The label is drawn 12 px above y, outside the rectangle passed in, so callers must
            // leave room for it.
            int textY = y - 12;
            context.method_51433(class_310.method_1551().field_1772, label, x, textY, ZALRIVO_TEXT, false);
        }
    }
    
    /**
     * Renders the main GUI background - solid dark fill
     */
    public static void renderBackground(class_332 context, int width, int height) {
        // Render solid background without any overlay
        context.method_25294(0, 0, width, height, ZALRIVO_BACKGROUND);
    }
    
    /**
     * Renders a generic Zalrivo panel
     */
    public static void renderPanel(class_332 context, int x, int y, int width, int height, boolean hovered, boolean selected) {
        // Background
        int bgColor = selected ? ZALRIVO_SELECTED : (hovered ? ZALRIVO_HOVER : ZALRIVO_PANEL);
        context.method_25294(x, y, x + width, y + height, bgColor);
        
        // Border
        int borderColor = selected ? ZALRIVO_ACCENT : ZALRIVO_BORDER;
        context.method_73198(x, y, width, height, borderColor);
        
        // Subtle inner shadow
        context.method_25294(x + 1, y + height - 1, x + width - 1, y + height, 0x20000000);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, 0x20000000);
    }
}
