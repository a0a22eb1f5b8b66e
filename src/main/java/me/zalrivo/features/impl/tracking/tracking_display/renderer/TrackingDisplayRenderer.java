package me.zalrivo.features.impl.tracking.tracking_display.renderer;

import java.util.List;

import me.zalrivo.features.impl.tracking.tracking_display.config.TrackingConfigHandler;
import me.zalrivo.utils.data.persistence.UIStateManager;
import me.rallevio.api.ui.widgets.standard.BoxWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * HUD renderer for lifetime stats and pity counters using HUDPlacements from UIStateManager.
 */
@Environment(EnvType.CLIENT)
public class TrackingDisplayRenderer {

    private final TrackingConfigHandler configHandler;

    public TrackingDisplayRenderer() {
        this.configHandler = new TrackingConfigHandler();
    }

    /**
     * Render lifetime stats as HUD elements.
     */
    public void renderLifetimeStats(class_332 context, UIStateManager.HUDPlacement placement, List<BoxWidget> widgets) {
        // widgets must not be null; the isEmpty call would throw.
        if (placement == null || !placement.isVisible() || widgets.isEmpty()) {
            return;
        }

        // The stored size uses calculateBoxHeight, while stacking below uses preferred height, so
        // the two can differ.
        int width = calculateWidth(widgets);
        int height = calculateHeight(widgets);

        // Update placement dimensions
        placement.setWidth(width);
        placement.setHeight(height);

        // Render position from placement
        int x = placement.getX();
        int y = placement.getY();

        int currentY = y;

        for (BoxWidget widget : widgets) {
            int widgetHeight = widget.getPreferredHeight();
            int widgetWidth = widget.getPreferredWidth();

            // Render HUD box with widget data
            renderHUDBox(context, x, currentY, widgetWidth, widgetHeight, widget, true);
            currentY += widgetHeight + 10; // Add spacing between widgets
        }
    }

    private void renderHUDBox(class_332 context, int x, int y, int width, int height, BoxWidget widget, boolean isLifetimeStats) {
        // A disabled widget leaves an empty slot, since the caller still advances by its height.
        if (!widget.isEnabled()) return;

        class_327 textRenderer = class_310.method_1551().field_1772;

        // Calculate dynamic height based on content
        int dynamicHeight = calculateBoxHeight(widget);

        // Render background
        int backgroundColor = 0xA0101010; // Semi-transparent dark background
        // Height comes from the entry count; the height parameter is not used.
        context.method_25294(x, y, x + width, y + dynamicHeight, backgroundColor);

        // Get text color for lifetime stats or pity counters
        int textColor = isLifetimeStats ?
                configHandler.getLifetimeStatsTextColor() :
                configHandler.getPityCounterTextColor();

        // Render widget title if not empty
        String title = widget.getDisplayName().getString();
        if (!title.isEmpty()) {
            int titleWidth = textRenderer.method_1727(title);
            int titleX = x + (width - titleWidth) / 2;
            int titleY = y + 8;
            context.method_27535(textRenderer, class_2561.method_43470(title), titleX, titleY, textColor);

            // Draw separator line under title
            int separatorY = titleY + 12;
            context.method_25294(x + 4, separatorY, x + width - 4, separatorY + 1, textColor);
        }

        // Render widget entries starting after the title
        int currentY = y + 25; // Start entries after title and separator

        // The empty message is fixed to lifetime-stats wording whatever isLifetimeStats is.
        if (widget.getEntries().isEmpty()) {
            // Show "No stats enabled" message for lifetime stats
            String noStatsMessage = "No stats enabled";
            int messageWidth = textRenderer.method_1727(noStatsMessage);
            int messageX = x + (width - messageWidth) / 2;
            context.method_27535(textRenderer, class_2561.method_43470(noStatsMessage), messageX, currentY, 0xFFB0B0B0);
        } else {
            for (BoxWidget.BoxEntry entry : widget.getEntries()) {
                int entryX = x + 8; // Left padding

                // Render unicode icon for lifetime stats if available
                if (isLifetimeStats) {
                    // Icons are matched by exact label text; renaming a label loses its icon.
                    String icon = getUnicodeIconForLifetimeStat(entry.label());
                    if (icon != null) {
                        // Scale the unicode by 0.8x
                        context.method_51448().pushMatrix();
                        context.method_51448().scale(0.8f, 0.8f);
                        context.method_27535(textRenderer, class_2561.method_43470(icon),
                                (int)(entryX / 0.8f), (int)((currentY + 1) / 0.8f), 0xFFFFFFFF);
                        context.method_51448().popMatrix();
                        entryX += 11; // Slightly tighter spacing since it's smaller
                    }
                }

                // Render label text
                context.method_27535(textRenderer, class_2561.method_43470(entry.label()), entryX, currentY, textColor);

                // Render value text (right-aligned)
                int valueWidth = textRenderer.method_1727(entry.value());
                // Long labels can run under the right-aligned value; no clipping is done.
                int valueX = x + width - valueWidth - 8; // Right padding
                context.method_27535(textRenderer, class_2561.method_43470(entry.value()), valueX, currentY, 0xFFFFFFFF);

                currentY += 12; // Move to next line
            }
        }
    }


    /**
     * Calculate the required height for a BoxWidget based on its content.
     */
    private int calculateBoxHeight(BoxWidget widget) {
        // Same formula as PityDisplayRenderer; both must change together to keep the box sizes
        // consistent.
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
     * Get the unicode icon for a lifetime stat label.
     */
    private String getUnicodeIconForLifetimeStat(String label) {
        // Labels without an icon return null, and the caller then keeps the label at the left
        // padding.
        return switch (label) {
            case "Companion" -> "\ud814\udf1a";
            case "Royal" -> "\ud814\udf1b";
            case "Bloodshot" -> "\ud814\udf1c";
            case "Voidbound" -> "\ud818\ude35";
            case "Unholy" -> "\ud815\udc66";
            case "Event" -> "\ud815\udc49";
            case "Total Runs" -> null; // No icon for total runs
            default -> null;
        };
    }

    /**
     * Calculate the required width for all widgets.
     */
    public int calculateWidth(List<BoxWidget> widgets) {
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
        // The result feeds the placement height; one box of 27 content still reports 40.
        if (widgets == null || widgets.isEmpty()) {
            return 40; // Minimum height
        }

        int totalHeight = 0;
        for (BoxWidget widget : widgets) {
            totalHeight += calculateBoxHeight(widget) + 10; // Add spacing between widgets
        }

        return Math.max(totalHeight - 10, 0); // Remove last spacing
    }
}
