/*
 * Draws the boss tracker HUD only when a player and world exist, isOnTelos returns true, and the
 * boss tracker feature exists and is enabled. Drawing is handed to the feature with a region 200
 * pixels wide and the full screen height, starting at the top-left corner.
 */
package me.zalrivo.rendering;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.BossTrackerFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class BossTrackerHudRenderer {
    public static void render(class_332 context, int screenWidth, int screenHeight) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;

        if (!Zalrivo.getInstance().isOnTelos()) {
            return;
        }

        final BossTrackerFeature bossTrackerFeature = Zalrivo.getInstance().getBossTrackerFeature();
        if (bossTrackerFeature == null) {
            return;
        }
        if (!bossTrackerFeature.isEnabled()) {
            return;
        }
        bossTrackerFeature.render(context, 0, 0, 200, screenHeight, 0, 0, 0f);
    }
}
