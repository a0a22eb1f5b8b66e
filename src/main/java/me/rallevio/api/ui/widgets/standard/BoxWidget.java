package me.rallevio.api.ui.widgets.standard;

import java.util.ArrayList;
import java.util.List;

import me.zalrivo.utils.data.models.Rarity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;

/**
 * A titled box of label/value rows for the HUD. It only holds the data and its preferred size;
 * the tracking renderers draw it.
 */
@Environment(EnvType.CLIENT)
public class BoxWidget {

    /**
     * One row: texturePath is an item model id drawn as an icon (null draws none), rarity picks the
     * row colours in the pity box.
     */
    @Environment(EnvType.CLIENT)
    public record BoxEntry(String label, String value, class_2960 texturePath, Rarity rarity) { }

    private final class_2561 displayName;
    /**
     * A null list passed to setEntries throws from the copy, so this field stays non-null.
     */
    private List<BoxEntry> entries = new ArrayList<>();
    /**
     * Nothing hides a box yet, so every box is drawn.
     */
    private final boolean enabled = true;

    public BoxWidget(String title) {
        this.displayName = class_2561.method_43470(title);
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public List<BoxEntry> getEntries() {
        // Returns the live list, so a caller's changes to it show in the box.
        return entries;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show up mid-frame.
     */
    public void setEntries(List<BoxEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Wide enough for the centred title with 12px each side, and for every row: 8px padding each
     * side, a 12px icon when present and a 12px gap between label and value; never below 100.
     */
    public int getPreferredWidth() {
        // A title 120px wide gives 144; a short one stays at 100.
        int width = Math.max(100, textWidth(displayName.getString()) + 24);
        for (BoxEntry entry : entries) {
            // E.g. icon, 30px label, 20px value: 8+12+30+12+20+8 = 90, under the 100 floor.
            int row = 8 + (entry.texturePath() != null ? 12 : 0) + textWidth(entry.label()) + 12 + textWidth(entry.value()) + 8;
            width = Math.max(width, row);
        }
        return width;
    }

    /**
     * Same sum as the renderers' box height: 24 for the title and separator, 12 per row and 3 below,
     * at least 40.
     */
    public int getPreferredHeight() {
        // Two rows give 20+4+24+3 = 51; an empty box gives 27, raised to 40.
        return Math.max(20 + 4 + entries.size() * 12 + 3, 40);
    }

    /**
     * The renderers pick the box colours themselves, so the three colour setters keep nothing.
     */
    public void setBackgroundColor(int backgroundColor) {
    }

    public void setBorderColor(int borderColor) {
    }

    public void setTextColor(int textColor) {
    }

    /**
     * Falls back to 6px per character while the client has no text renderer yet.
     */
    private static int textWidth(String text) {
        if (text == null) return 0;
        class_310 client = class_310.method_1551();
        // Both the client and its text renderer are checked, since either may be missing at
        // startup.
        class_327 textRenderer = client != null ? client.field_1772 : null;
        return textRenderer != null ? textRenderer.method_1727(text) : text.length() * 6;
    }
}
