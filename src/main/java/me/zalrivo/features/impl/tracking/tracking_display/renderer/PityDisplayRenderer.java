package me.zalrivo.features.impl.tracking.tracking_display.renderer;

import java.util.List;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.tracking_display.config.TrackingConfigHandler;
import me.zalrivo.utils.data.persistence.UIStateManager;
import me.rallevio.api.ui.widgets.standard.BoxWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9334;

/**
 * HUD renderer for pity counters that displays pity information with item textures.
 */
@Environment(EnvType.CLIENT)
public class PityDisplayRenderer {

    private final TrackingConfigHandler configHandler;

    public PityDisplayRenderer() {
        this.configHandler = new TrackingConfigHandler();
    }

    /**
     * Render pity counters as HUD elements.
     */
    public void renderPityCounters(class_332 context, UIStateManager.HUDPlacement placement, List<BoxWidget> widgets) {
        // widgets must not be null here; calculateWidth tolerates null but this check would throw
        // first.
        if (placement == null || !placement.isVisible() || widgets.isEmpty()) {
            return;
        }

        // The placement's stored size comes from preferred widths, so in compact mode it can
        // differ from the widths actually drawn.
        int width = calculateWidth(widgets);
        int height = calculateHeight(widgets);

        // Update placement dimensions
        placement.setWidth(width);
        placement.setHeight(height);

        // Render position from placement
        int x = placement.getX();
        int y = placement.getY();

        int currentY = y;

        // Get config setting for compact mode
        boolean isCompactMode = Zalrivo.getConfig() != null && Zalrivo.getConfig().isPityCompactModeEnabled();

        // Use Minecraft's built-in text renderer for proper rendering
        class_327 textRenderer = class_310.method_1551().field_1772;

        for (BoxWidget widget : widgets) {
            int widgetHeight = widget.getPreferredHeight();
            int widgetWidth = widget.getPreferredWidth();

            // Get the title and override for compact mode
            String title = widget.getDisplayName().getString();
            // Only the exact title "Pity Counters" is shortened; other titles keep their text in
            // compact mode.
            if (isCompactMode && title.equals("Pity Counters")) {
                // Override the title for compact mode
                title = "Pity";
            }

            // Calculate compact mode dimensions if needed
            if (isCompactMode) {
                // Calculate the content width needed for compact mode
                int contentWidth = 0;
                // Compact width is rebuilt from content because labels are hidden; e.g. widest
                // value 20px gives 28 + 20 + 8 = 56.
                if (widget.getEntries().isEmpty()) {
                    // For N/A case: icon + space + text width
                    contentWidth = 16 + textRenderer.method_1727("N/A");
                } else {
                    // For normal case: calculate based on value widths + icon + space
                    int maxValueWidth = 0;
                    for (BoxWidget.BoxEntry entry : widget.getEntries()) {
                        maxValueWidth = Math.max(maxValueWidth, textRenderer.method_1727(entry.value()));
                    }
                    contentWidth = 28 + maxValueWidth + 8; // icon + gap + text + padding
                }

                // Calculate title width
                int titleWidth = title.isEmpty() ? 0 : textRenderer.method_1727(title) + 16; // Add padding

                // Use the larger of content width or title width
                int requiredWidth = Math.max(contentWidth, titleWidth);
                // With a 50px floor, a short "Pity" title never shrinks the box below 50.
                widgetWidth = Math.max(50, requiredWidth); // Minimum width of 50px
            }

            // Render HUD box with widget data
            renderHUDBox(context, x, currentY, widgetWidth, widgetHeight, widget, isCompactMode, title);
            // Steps by preferred height, but the box drawn uses calculateBoxHeight, so boxes may
            // overlap or leave gaps when the two differ.
            currentY += widgetHeight + 10; // Add spacing between widgets
        }
    }

    private void renderHUDBox(class_332 context, int x, int y, int width, int height, BoxWidget widget, boolean isCompactMode, String title) {
        // A disabled widget still takes its slot, because the caller advances currentY regardless.
        if (!widget.isEnabled()) return;

        class_327 textRenderer = class_310.method_1551().field_1772;

        // Calculate dynamic height based on content
        int dynamicHeight = calculateBoxHeight(widget);

        // Render background
        int backgroundColor = 0xA0101010; // Semi-transparent dark background
        // Background height comes from the entry count, not the height parameter, which is unused
        // here.
        context.method_25294(x, y, x + width, y + dynamicHeight, backgroundColor);

        // Get text color for the widget
        int textColor = configHandler.getPityCounterTextColor();

        // Render widget title if not empty
        if (!title.isEmpty()) {
            int titleWidth = textRenderer.method_1727(title);
            int titleX = x + (width - titleWidth) / 2;
            int titleY = y + 8;
            context.method_27535(textRenderer, class_2561.method_43470(title), titleX, titleY, textColor);

            // Draw separator line under title
            int separatorY = titleY + 12;
            // Separator is inset 4px on each side and drawn in the title colour.
            context.method_25294(x + 4, separatorY, x + width - 4, separatorY + 1, textColor);
        }

        // Render widget entries starting after the title
        int currentY = y + 25; // Start entries after title and separator

        if (widget.getEntries().isEmpty()) {
            // Show "No boss detected" message
            String noDataMessage = isCompactMode ? "N/A" : "No boss detected";
            int messageWidth = textRenderer.method_1727(noDataMessage);
            int messageX = x + (width - messageWidth) / 2;
            context.method_27535(textRenderer, class_2561.method_43470(noDataMessage), messageX, currentY, 0xFFB0B0B0);
        } else {
            for (BoxWidget.BoxEntry entry : widget.getEntries()) {
                int entryX = x + 8; // Left padding

                // Render texture if available
                if (entry.texturePath() != null) {
                    // Create ItemStack carrying the entry's texture
                    class_1799 itemStack = new class_1799(class_1802.field_8184);
                    // The entry's texture path is set as a data component on a fixed base item, so
                    // the drawn model comes from the entry.
                    itemStack.method_57379(class_9334.field_54199, entry.texturePath());

                    // Scale down the item rendering
                    context.method_51448().pushMatrix();
                    context.method_51448().translate(x + 8, currentY);
                    context.method_51448().scale(0.6f, 0.6f);
                    // The translation puts the icon at (x + 8, currentY), so it is drawn at local
                    // origin before scaling.
                    context.method_51427(itemStack, 0, 0);
                    context.method_51448().popMatrix();
                    entryX += 12; // Slightly tighter spacing since it's smaller
                }

                // Get text and value colors based on rarity
                int rarityTextColor = switch (entry.rarity()) {
                    case IRRADIATED -> configHandler.getIrradiatedTextColor();
                    case GILDED -> configHandler.getGildedTextColor();
                    case ROYAL -> configHandler.getRoyalTextColor();
                    case BLOODSHOT -> configHandler.getBloodshotTextColor();
                    case VOIDBOUND -> configHandler.getVoidboundTextColor();
                    case UNHOLY -> configHandler.getUnholyTextColor();
                    case COMPANION -> configHandler.getCompanionTextColor();
                    case RUNE -> configHandler.getRuneTextColor();
                    // Rarities not listed use -1, which as ARGB is opaque white.
                    default -> -1;
                };
                int rarityValueColor = switch (entry.rarity()) {
                    case IRRADIATED -> configHandler.getIrradiatedValueColor();
                    case GILDED -> configHandler.getGildedValueColor();
                    case ROYAL -> configHandler.getRoyalValueColor();
                    case BLOODSHOT -> configHandler.getBloodshotValueColor();
                    case VOIDBOUND -> configHandler.getVoidboundValueColor();
                    case UNHOLY -> configHandler.getUnholyValueColor();
                    case COMPANION -> configHandler.getCompanionValueColor();
                    case RUNE -> configHandler.getRuneValueColor();
                    default -> -1;
                };

                // Render label text with rarity-specific color (skip in compact mode)
                if (!isCompactMode) {
                    context.method_27535(textRenderer, class_2561.method_43470(entry.label()), entryX, currentY, rarityTextColor);
                }

                // Render value text (right-aligned) with rarity-specific value color
                int valueWidth = textRenderer.method_1727(entry.value());
                // Right-aligned against the passed width, so the value moves with the compact
                // width.
                int valueX = x + width - valueWidth - 8; // Right padding
                context.method_27535(textRenderer, class_2561.method_43470(entry.value()), valueX, currentY, rarityValueColor);

                currentY += 12; // Move to next line
            }
        }
    }

    /**
     * Calculate the required height for a BoxWidget based on its content.
     */
    private int calculateBoxHeight(BoxWidget widget) {
        // Example: 3 entries give 20 + 4 + 36 + 3 = 63; zero entries give 27, raised to 40 by the
        // floor.
        int baseHeight = 20; // Base height for title and padding
        int titlePadding = 4; // Padding below title
        int entrySpacing = 12; // Height per entry
        int bottomPadding = 3; // Bottom padding

        // Calculate height based on number of entries
        int entryCount = widget.getEntries().size();
        int contentHeight = entryCount * entrySpacing;

        int totalHeight = baseHeight + titlePadding + contentHeight + bottomPadding;

        // Ensure minimum height
        return Math.max(totalHeight, 40);
    }

    /**
     * Calculate the required width for all widgets.
     */
    public int calculateWidth(List<BoxWidget> widgets) {
        // 100 for null or empty matches the default placement width.
        if (widgets == null || widgets.isEmpty()) {
            return 100;
        }

        int maxWidth = 0;
        for (BoxWidget widget : widgets) {
            maxWidth = Math.max(maxWidth, widget.getPreferredWidth());
        }

        return maxWidth;
    }

    /**
     * Calculate the required height for all widgets.
     */
    public int calculateHeight(List<BoxWidget> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return 40; // Minimum height
        }

        int totalHeight = 0;
        for (BoxWidget widget : widgets) {
            totalHeight += calculateBoxHeight(widget) + 10; // Add spacing between widgets
        }

        // Trailing gap removed; e.g. two boxes of 40 give 40 + 10 + 40 = 90.
        return Math.max(totalHeight - 10, 0); // Remove last spacing
    }

}
