/*
 * Draws entity hitboxes after the main world pass, once init has registered render with the
 * END_MAIN event. Each frame shifts the matrix stack to camera-relative coordinates. It then makes
 * two passes over the loaded entities, outlines first and filled boxes second, each into its own
 * buffer from one short-lived immediate provider that is flushed at the end. Visibility, colour
 * and fill opacity come from the hitboxes feature's settings, grouped as self, other players,
 * items and mobs.
 */
package me.zalrivo.rendering;

import java.awt.Color;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.visual.HitboxesFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9799;
import net.minecraft.class_9974;

@Environment(EnvType.CLIENT)
public class HitboxRenderer {
    /**
     * Identifier the END_MAIN listener is registered under.
     */
    private static final class_2960 RENDER_IDENTIFIER = class_2960.method_60655("showteloshitboxes", "hitboxes");

    public static void init() {
        WorldRenderEvents.END_MAIN.register(RENDER_IDENTIFIER, HitboxRenderer::render);
    }
    
    public static void shutdown() {
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        HitboxesFeature feature = Zalrivo.getInstance().getHitboxesFeature();

        if (client.field_1687 == null || !feature.isEnabled()) return;

        class_4184 camera = context.gameRenderer().method_19418();
        class_243 camPos = camera.method_19326();
        float tickDelta = context.gameRenderer().method_19418().method_55437();
        class_4587 matrices = context.matrices();

        // try-with-resources closes the allocator after the flush; 256 is its starting byte
        // capacity.
        try (class_9799 allocator = new class_9799(256)) {
            class_4597.class_4598 immediate = class_4597.method_22991(allocator);

            matrices.method_22903();
            // Subtracting the camera position lets world-space box corners be passed as they are.
            matrices.method_22904(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);

            // Pass 1: Lines
            class_4588 lineBuffer = immediate.method_73477(class_1921.method_23594());
            // Each pass repeats the skip test, box and colour for every entity, so both passes
            // cover the same set.
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (shouldSkip(client, entity)) continue;

                class_238 box = getInterpolatedBox(entity, tickDelta);
                Color color = getColor(client, entity);

                // Outline alpha is fixed at 0.8 and only the colour's RGB is used, so any alpha in
                // the configured colour has no effect.
                class_9974.method_62292(
                        matrices.method_23760(),
                        lineBuffer,
                        box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324,
                        color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f,
                        0.8f
                );
            }

            // Pass 2: Filled boxes
            class_4588 boxBuffer = immediate.method_73477(class_1921.method_49047());
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (shouldSkip(client, entity)) continue;

                class_238 box = getInterpolatedBox(entity, tickDelta);
                Color color = getColor(client, entity);

                // Fill alpha comes from getOpacity, not from the colour.
                class_9974.method_62300(
                        matrices,
                        boxBuffer,
                        box.field_1323, box.field_1322, box.field_1321,
                        box.field_1320, box.field_1325, box.field_1324,
                        color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f,
                        getOpacity(client, entity)
                );
            }

            matrices.method_22909();
            // Everything buffered by both passes is drawn here, after the matrix has been popped.
            immediate.method_22993();
        }
    }

    /**
     * Checks run in order: the local player, other players, then dropped items; every other entity
     * gets the mob colour. getOpacity follows the same order.
     */
    private static Color getColor(class_310 client, class_1297 entity) {
        HitboxesFeature feature = Zalrivo.getInstance().getHitboxesFeature();
        if (entity == client.field_1724) {
            return new Color(feature.yourselfColor, true);
        } else if (entity.method_5864().equals(class_1299.field_6097) && entity != client.field_1724) {
            return new Color(feature.playersColor, true);
        } else if (entity.method_5864().equals(class_1299.field_6052)) {
            return new Color(feature.itemsColor, true);
        } else {
            return new Color(feature.mobsColor, true);
        }
    }

    private static float getOpacity(class_310 client, class_1297 entity) {
        HitboxesFeature feature = Zalrivo.getInstance().getHitboxesFeature();
        if (entity == client.field_1724) {
            return feature.yourselfOpacity;
        } else if (entity.method_5864().equals(class_1299.field_6097) && entity != client.field_1724) {
            return feature.playersOpacity;
        } else if (entity.method_5864().equals(class_1299.field_6052)) {
            return feature.itemsOpacity;
        } else {
            return feature.mobsOpacity;
        }
    }

    /**
     * Returns true to hide an entity. An entity that is not the local player, a player, a mob by
     * the three checks below, or an item is never skipped.
     */
    private static boolean shouldSkip(class_310 client, class_1297 entity) {
        HitboxesFeature feature = Zalrivo.getInstance().getHitboxesFeature();
        // Own player is drawn only when enabled and the camera is not in first person
        if (entity == client.field_1724 && !(feature.toggleYourself && !client.field_1690.method_31044().method_31034())) {
            return true;
        }
        
        // Skip other players when players are toggled off
        if (!feature.togglePlayers && entity.method_5864().equals(class_1299.field_6097) && entity != client.field_1724) {
            return true;
        }

        // Skip mobs and mob-like entities when mobs are toggled off
        if (!feature.toggleMobs && (entity instanceof class_1308 || entity.method_5864().equals(class_1299.field_6131) || entity.method_5864().equals(class_1299.field_42623))) {
            return true;
        }

        // Skip if entity is an item and items are toggled off
        return !feature.toggleItems && entity.method_5864().equals(class_1299.field_6052);
    }

    /**
     * Interpolates linearly from field_6038/field_5971/field_5989 to the current position, then
     * shifts the current box by the difference. With 10 and 11 on x and tickDelta 0.25, x becomes
     * 10.25 and the box moves by -0.75.
     */
    private static class_238 getInterpolatedBox(class_1297 entity, float tickDelta) {
        double interpX = class_3532.method_16436(tickDelta, entity.field_6038, entity.method_23317());
        double interpY = class_3532.method_16436(tickDelta, entity.field_5971, entity.method_23318());
        double interpZ = class_3532.method_16436(tickDelta, entity.field_5989, entity.method_23321());
        return entity.method_5829().method_989(interpX - entity.method_23317(), interpY - entity.method_23318(), interpZ - entity.method_23321());
    }
}
