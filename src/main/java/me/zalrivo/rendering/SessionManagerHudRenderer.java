/*
 * Draws a HUD box of session statistics from SessionManagerFeature, but only when a player and
 * world exist, the client is on Telos, the feature and its config switch are on, and the
 * "sessionManager" placement is visible. Each enabled stat becomes a label/value pair. The box
 * size is derived from the measured text, written back into the placement, and then used to lay
 * out the background, centered title, separator and right-aligned values. formatTime turns second
 * counts into a spelled-out or a colon form, chosen by the feature's time format string.
 */
package me.zalrivo.rendering;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.SessionManagerFeature;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Renders the Session Manager statistics box on the HUD.
 */
@Environment(EnvType.CLIENT)
public class SessionManagerHudRenderer {
    /**
     * ARGB fill for the box; the 0xA0 alpha byte makes it partly transparent.
     */
    private static final int COLOR_BOX_BG = 0xA0101010;

    @Environment(EnvType.CLIENT)
    private record StatLine(String label, String value) {
    }

    public static void render(class_332 context, int width, int height) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        if (!Zalrivo.getInstance().isOnTelos()) {
            return;
        }

        SessionManagerFeature feature = Zalrivo.getInstance().getSessionManagerFeature();
        if (feature == null || !feature.isEnabled() || !Zalrivo.getConfig().isSessionManagerEnabled()) {
            return;
        }

        // Get component placement from UIStateManager via integration
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("sessionManager");
        // A missing or hidden placement returns before anything is drawn, so its stored width and
        // height are left unchanged.
        if (placement == null || !placement.isVisible()) {
            return;
        }

        String format = feature.getTimeFormat();
        int textColor = feature.getTextColor();
        int valueColor = feature.getValueColor();

        // Collect enabled stats
        List<StatLine> stats = new ArrayList<>();
        if (feature.isShowSessionPlaytime())
            stats.add(new StatLine("Playtime:", formatTime(feature.getSessionPlaytime(), format)));
        if (feature.isShowTimeInNexus())
            stats.add(new StatLine("Nexus:", formatTime(feature.getTimeInNexus(), format)));
        if (feature.isShowTimeInRealm())
            stats.add(new StatLine("Realm:", formatTime(feature.getTimeInRealm(), format)));
        if (feature.isShowTimeInDungeons())
            stats.add(new StatLine("Dungeons:", formatTime(feature.getTimeInDungeons(), format)));

        if (feature.isShowFameGain())
            stats.add(new StatLine("Fame Gained:", NumberFormat.getNumberInstance().format(feature.getFameGained())));


        // With every stat toggled off, nothing is drawn at all, not even an empty titled box.
        if (stats.isEmpty()) return;

        // Calculate box dimensions
        class_327 textRenderer = client.field_1772;
        String title = "Session Manager";
        int titleWidth = textRenderer.method_1727(title);

        // Width starts at the larger of 120 and the title width plus 24; a 90 px title gives 120,
        // a 100 px title gives 124.
        int boxWidth = Math.max(120, titleWidth + 24);

        // Calculate width based on content
        for (StatLine stat : stats) {
            // The 28 covers the 8 px margins on each side, matching labelX and valueX, plus a 12
            // px gap between label and value.
            int requiredWidth = textRenderer.method_1727(stat.label()) + textRenderer.method_1727(stat.value()) + 28;
            if (requiredWidth > boxWidth) {
                boxWidth = requiredWidth;
            }
        }

        int distinctStats = stats.size();
        // 24 px covers the title and separator, then 12 px per row plus 3 px of bottom padding.
        // Five stats give 87; one stat gives 39, which is raised to the 40 minimum.
        int calculatedHeight = 24 + (distinctStats * 12) + 3;
        int boxHeight = Math.max(calculatedHeight, 40);

        // Update placement dimensions
        placement.setWidth(boxWidth);
        // The placement now holds the size computed this frame.
        placement.setHeight(boxHeight);

        int x = placement.getX();
        int y = placement.getY();

        // Render Background
        context.method_25294(x, y, x + boxWidth, y + boxHeight, COLOR_BOX_BG);

        // Render Title (Centered)
        int titleX = x + (boxWidth - titleWidth) / 2;
        int titleY = y + 8;
        context.method_27535(textRenderer, class_2561.method_43470(title), titleX, titleY, textColor);

        // Separator
        int separatorY = titleY + 12;
        context.method_25294(x + 4, separatorY, x + boxWidth - 4, separatorY + 1, textColor);

        // Render Stats
        int currentY = y + 25;
        // Rows start at y + 25, just under the separator at y + 20, and step 12 px down, matching
        // the per-row height used above.
        for (StatLine stat : stats) {
            // Label (left aligned)
            int labelX = x + 8;
            context.method_27535(textRenderer, class_2561.method_43470(stat.label()), labelX, currentY, textColor);

            // Value (right aligned)
            int valueWidth = textRenderer.method_1727(stat.value());
            // The value's right edge sits 8 px inside the box's right side.
            int valueX = x + boxWidth - valueWidth - 8;
            context.method_27535(textRenderer, class_2561.method_43470(stat.value()), valueX, currentY, valueColor);

            currentY += 12;
        }
    }

    /**
     * With 3725 seconds this gives 1 hour, 2 minutes and 5 seconds.
     */
    private static String formatTime(long totalSecs, String format) {
        long hours = totalSecs / 3600;
        long minutes = (totalSecs % 3600) / 60;
        long seconds = totalSecs % 60;

        // "00h 00m 00s" drops leading zero units, giving "1h 2m 5s" or "1m 5s" for 65. Any other
        // format gives zero-padded "01:02:05", or "01:05" under an hour.
        if ("00h 00m 00s".equals(format)) {
            if (hours > 0) {
                return String.format("%dh %dm %ds", hours, minutes, seconds);
            } else if (minutes > 0) {
                return String.format("%dm %ds", minutes, seconds);
            } else {
                return String.format("%ds", seconds);
            }
        } else {
            if (hours > 0) {
                return String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                return String.format("%02d:%02d", minutes, seconds);
            }
        }
    }
}
