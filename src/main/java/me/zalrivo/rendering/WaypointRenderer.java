/*
 * Draws floating boss markers in the world during the before-translucent world render event, in a
 * phase ordered after the default one. render first decides whether to draw at all. It then builds
 * a list of RenderableWaypoint entries: outside telos:shadowlands these come from the boss
 * tracker's alive and portal-active bosses, and inside it from three fixed positions plus any
 * tracked Defender. It then picks one entry to expand. makeWaypoint places each marker through
 * calculateRenderCoords and draws an icon with drawTexture and distance text with the text
 * renderer. All markers share one consumer provider, which render closes with a single call after
 * every marker is queued. Config values are read on every frame.
 */
package me.zalrivo.rendering;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.BossTrackerFeature;
import me.zalrivo.features.impl.tracking.boss_tracker.data.TrackedBoss;
import me.zalrivo.features.impl.tracking.boss_tracker.data.TrackedBossData;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.data.models.DungeonData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Holds only static state and methods; nothing is drawn until init has registered render on the
 * event.
 */
@Environment(EnvType.CLIENT)
public class WaypointRenderer {

    /**
     * Fixed marker positions used in the Shadowlands instead of tracked spawn positions; each key
     * needs a matching entry in shadowlandsBossTextures, or its marker gets a null texture and
     * falls back to text only. Map.of gives no fixed iteration order, so the draw order of these
     * markers is unspecified.
     */
    private static final Map<String, class_243> shadowlandsBosses = Map.of(
            "Reaper", new class_243(22.0, -47.0, 323.0),
            "Warden", new class_243(-125.0, -46.0, -122.0),
            "Herald", new class_243(148.0, -47.0, -176.0)
    );

    /**
     * Namespaced ids without the textures/ prefix or .png suffix; drawTexture adds both, so
     * "telos:material/boss/reaper" resolves to the path textures/material/boss/reaper.png in the
     * telos namespace.
     */
    private static final Map<String, class_2960> shadowlandsBossTextures = Map.of(
            "Reaper", class_2960.method_60654("telos:material/boss/reaper"),
            "Warden", class_2960.method_60654("telos:material/boss/warden"),
            "Herald", class_2960.method_60654("telos:material/boss/herald")
    );

    /**
     * Used both as the listener's phase id and in the phase ordering, so both uses must refer to
     * this same value.
     */
    private static final class_2960 RENDER_IDENTIFIER = class_2960.method_60655("showteloswaypoints", "waypoints");

    public static void init() {
        // Orders this identifier after the default phase of the event it is registered on below.
        WorldRenderEvents.BEFORE_TRANSLUCENT.addPhaseOrdering(Event.DEFAULT_PHASE, RENDER_IDENTIFIER);
        // Registering under the named phase is what makes the ordering above apply to this
        // listener.
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(RENDER_IDENTIFIER, WaypointRenderer::render);
    }

    /**
     * Per-frame holder for one marker; boss is null for the fixed Shadowlands entries, which turns
     * off pulsing and the player-name line for them.
     */
    @Environment(EnvType.CLIENT)
    private static class RenderableWaypoint {

        class_243 pos;
        String label;
        class_2960 texture;
        TrackedBoss boss;

        RenderableWaypoint(class_243 pos, String label, class_2960 texture, TrackedBoss boss) {
            this.pos = pos;
            this.label = label;
            this.texture = texture;
            this.boss = boss;
        }
    }

    /**
     * Returns the point to draw, taken relative to the camera position. Beyond 32 blocks the
     * direction to the waypoint is scaled to length 32, so far markers stay at a fixed radius;
     * otherwise the waypoint itself is used. Either way the point is raised 1 block. Example:
     * camera at the origin and waypoint at (100, 0, 0) with distance 100 gives scx 32 and the
     * result (32, 1, 0); at (20, 0, 0) with distance 20 the result is (20, 1, 0).
     */
    public static class_243 calculateRenderCoords(class_2338 waypoint, class_12075 camera, float distance) {
        double cameraX = camera.field_63078.field_1352, cameraY = camera.field_63078.field_1351, cameraZ = camera.field_63078.field_1350;
        double wx = waypoint.method_10263(), wy = waypoint.method_10264(), wz = waypoint.method_10260();

        double vx = wx - cameraX, vy = wy - cameraY, vz = wz - cameraZ;
        float vector_len = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        float radius = 32.0f;
        double scx = radius / vector_len * vx;
        double scy = radius / vector_len * vy;
        double scz = radius / vector_len * vz;
        double prx, pry, prz;
        // Same 32 as radius, so a marker just past the threshold is drawn at almost its true
        // position and does not jump; the scaled values, which are not finite when vector_len is
        // 0, are only used in this branch.
        if (distance > 32.0f) {
            prx = scx + cameraX;
            pry = scy + cameraY;
            prz = scz + cameraZ;
        } else {
            prx = wx;
            pry = wy;
            prz = wz;
        }
        return new class_243(prx, pry + 1.0, prz)
                .method_1020(camera.field_63078);
    }

    /**
     * Returns with nothing drawn when either waypoint setting is off or the current area matches a
     * dungeon entry.
     */
    public static void render(WorldRenderContext context) {
        if (!Zalrivo.getConfig().isBossWaypointsEnabled()) return;
        if (!Zalrivo.getConfig().isBossTrackerEnabled()) return;
        if (isInDungeon()) return;
        BossTrackerFeature bossTrackerFeature = Zalrivo.getInstance().getBossTrackerFeature();
        class_4587 matrixStack = context.matrices();
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        class_12075 camera = context.worldState().field_63082;

        // A state with no entry in the map yields null, hence the checks below; the HashSet keeps
        // a boss only once even if it appears in both sets.
        Set<TrackedBoss> aliveBosses = bossTrackerFeature.getTrackedBossesByState().get(TrackedBoss.State.ALIVE);
        Set<TrackedBoss> portalBosses = bossTrackerFeature.getTrackedBossesByState().get(TrackedBoss.State.DEFEATED_PORTAL_ACTIVE);
        
        Set<TrackedBoss> renderBosses = new HashSet<>();

        if (aliveBosses != null) renderBosses.addAll(aliveBosses);
        if (portalBosses != null) renderBosses.addAll(portalBosses);

        List<RenderableWaypoint> waypoints = new ArrayList<>();

        // Picks the source by comparing an id string reached from the player's position with
        // telos:shadowlands: outside it every tracked boss is placed at its spawn position, inside
        // it the fixed markers are used and only a tracked boss labelled Defender is added.
        if (!client.field_1724.method_73183().
                method_23753(client.field_1724.method_24515()).
                method_40230().get().method_29177().toString().equals("telos:shadowlands")) {
            for (TrackedBoss trackedBoss : renderBosses) {
                TrackedBossData bossData = trackedBoss.getData();
                class_2338 waypoint = bossData.spawnPosition;
                // Copies the integer spawn coordinates into the same position type the Shadowlands
                // entries use.
                class_243 position = new class_243(waypoint.method_10263(), waypoint.method_10264(), waypoint.method_10260());
                waypoints.add(new RenderableWaypoint(position, bossData.label, bossData.modelIdentifier, trackedBoss));
            }
        } else {
            shadowlandsBosses.forEach((label, pos) -> {
                waypoints.add(new RenderableWaypoint(pos, label, shadowlandsBossTextures.get(label), null));
            });
            // Add Defender if present in renderBosses
            renderBosses.stream()
                    .filter(b -> b.getData().label.equals("Defender"))
                    .findAny()
                    .ifPresent(d -> waypoints.add(new RenderableWaypoint(d.getData().spawnPosition.method_46558(), d.getData().label, d.getData().modelIdentifier, d)));
        }

        // targetedWaypoint is the marker whose normalized direction gives the highest dot product
        // with the look vector above 0.995 (about 5.7 degrees if the look vector is unit length).
        // closestWaypoint is the nearest marker within 5 blocks and is used only when none passes
        // the look test.
        RenderableWaypoint targetedWaypoint = null;
        double bestDot = 0.995;
        double bestDist = 5.0;
        RenderableWaypoint closestWaypoint = null;

        class_243 cameraPos = camera.field_63078;
        class_243 lookVec = client.field_1724.method_5720();

        for (RenderableWaypoint wp : waypoints) {
            double dist = Math.sqrt(cameraPos.method_1025(wp.pos));
            
            // bestDist starts at 5, so a marker 6 blocks away can never become closestWaypoint.
            if (dist < bestDist) {
                bestDist = dist;
                closestWaypoint = wp;
            }
            
            // Look at check
            class_243 diff = wp.pos.method_1020(cameraPos);
            // Skips a marker at the camera position, whose direction cannot be normalized.
            if (diff.method_1027() > 0.001) {
                double dot = lookVec.method_1026(diff.method_1029());
                if (dot > bestDot) {
                    bestDot = dot;
                    targetedWaypoint = wp;
                }
            }
        }

        if (targetedWaypoint == null) {
            targetedWaypoint = closestWaypoint;
        }

        // Render Logic
        class_304 tpKey = bossTrackerFeature.getTeleportKey();
        boolean tpKeyHeld = tpKey != null && tpKey.method_1434();
        // Holding the teleport key expands every marker when nothing is targeted or the target is
        // a fixed Shadowlands entry; with a tracked boss targeted, only that one is expanded.
        boolean expandAll = tpKeyHeld && (targetedWaypoint == null || targetedWaypoint.boss == null);

        // All markers write into this one provider, and the call after the loop runs once, after
        // every marker has been queued.
        class_4597.class_4598 consumerProvider = client.method_22940().method_23000();
        
        for (RenderableWaypoint wp : waypoints) {
            boolean isExpanded = expandAll || (wp == targetedWaypoint);
            makeWaypoint(textRenderer, camera, matrixStack, wp.pos, consumerProvider, wp.label, wp.texture, wp.boss, isExpanded);
        }
        
        consumerProvider.method_22993();
    }

    /**
     * Any exception from the area lookup counts as not being in a dungeon, so markers keep
     * drawing; a lookup that finds no entry also returns false.
     */
    private static boolean isInDungeon() {
        try {
            DungeonData currentArea = DungeonData.findByKey(LocalAPI.getCurrentCharacterArea());
            return currentArea != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Draws one size-by-size quad with its top-left corner at (x, y) in the current matrix space.
     * The corners go top-left, bottom-left, bottom-right, top-right, with UVs 0 to 1, a white tint
     * and the given alpha and light. seeThrough chooses between two layer factories for the same
     * texture; makeWaypoint uses true for a faded pass and false for a full-alpha pass.
     */
    private static void drawTexture(class_4587 matrixStack, class_4597 consumerProvider, class_2960 texture, float x, float y, float size, int alpha, int light, boolean seeThrough) {
        String path = texture.method_12832();
        // The two checks are independent, so an id already holding the prefix or suffix is not
        // doubled: "textures/a.png" stays unchanged.
        if (!path.startsWith("textures/")) {
            path = "textures/" + path;
        }
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }
        class_2960 resolvedTexture = class_2960.method_60655(texture.method_12836(), path);

        class_1921 layer = seeThrough ? class_1921.method_23030(resolvedTexture) : class_1921.method_23028(resolvedTexture);

        class_4588 consumer = consumerProvider.method_73477(layer);
        Matrix4f matrix4f = matrixStack.method_23760().method_23761();

        // Top left
        consumer.method_22918(matrix4f, x, y, 0.0f).
                method_1336(255, 255, 255, alpha).
                method_22913(0.0f, 0.0f).
                method_60803(light);

        // Bottom left
        consumer.method_22918(matrix4f, x, y + size, 0.0f).
                method_1336(255, 255, 255, alpha).
                method_22913(0.0f, 1.0f).
                method_60803(light);

        // Bottom right
        consumer.method_22918(matrix4f, x + size, y + size, 0.0f).
                method_1336(255, 255, 255, alpha).
                method_22913(1.0f, 1.0f).
                method_60803(light);

        // Top right
        consumer.method_22918(matrix4f, x + size, y, 0.0f).
                method_1336(255, 255, 255, alpha).
                method_22913(1.0f, 0.0f).
                method_60803(light);
    }

    /**
     * Draws one marker at pos, choosing what to show from the style setting, the texture and
     * isExpanded; every push onto matrixStack is popped at the end, so the caller's stack is left
     * unchanged.
     */
    private static void makeWaypoint(class_327 textRenderer, class_12075 camera, class_4587 matrixStack, class_243 pos, class_4597.class_4598 consumerProvider, String label, class_2960 texture, TrackedBoss boss, boolean isExpanded) {
        double squaredDistance = camera.field_63078.method_1025(pos);
        double distance = Math.sqrt(squaredDistance);
        // The casts truncate toward zero, so (22.7, -46.5, 3) becomes (22, -46, 3) for placement,
        // while distance still comes from the exact pos.
        class_2338 waypoint = new class_2338((int) pos.field_1352, (int) pos.field_1351, (int) pos.field_1350);
        class_243 renderCoords = calculateRenderCoords(waypoint, camera, (float) distance);

        String displayStyle = Zalrivo.CONFIG.getBossTrackerWaypointStyle();
        // A null style behaves like "Label & Text"; any other unrecognised string clears both
        // flags, leaving only the texture rule below to show anything.
        if (displayStyle == null) {
            displayStyle = "Label & Text";
        }
        boolean showLabel = displayStyle.equalsIgnoreCase("Label & Text") || displayStyle.equalsIgnoreCase("Label Only");
        boolean showText = displayStyle.equalsIgnoreCase("Label & Text") || displayStyle.equalsIgnoreCase("Text Only");

        // Without a texture the marker shows text only, whatever the style says.
        if (texture == null) {
            showLabel = false;
            showText = true;
        }

        // Clearing texture makes the text condition below show text even on markers that are not
        // expanded, so "Text Only" puts distance text on every marker, while "Label Only" never
        // shows text.
        if (!showLabel) {
            texture = null;
        }

        float alphaMult = 1.0f;
        if (boss != null && boss.getState() == TrackedBoss.State.DEFEATED_PORTAL_ACTIVE) {
            // Pulse alpha between 0.25 and 1.0 once per second
            alphaMult = 0.625f + 0.375f * (float) Math.sin((System.currentTimeMillis() % 1000) / 1000.0 * Math.PI * 2.0);
        }

        matrixStack.method_22903();
        matrixStack.method_22904(renderCoords.field_1352, renderCoords.field_1351, renderCoords.field_1350);
        matrixStack.method_22907(camera.field_63081);

        float scale = 0.1f;
        // Scale 0.1 makes one local unit a tenth of a block, and the negated Y makes local Y grow
        // downward, so the negative iconY values below place the icon above the text line.
        matrixStack.method_22905(scale, -scale, scale);

        int tooclosedist = 30;
        // Fade grows from 15 to 45 blocks: distance 30 gives lerp 0.5 and fade 127; 45 or more
        // gives 255; 15 or less is held at 0.1 and gives 25.
        float lerp = clamp((float) (distance - (tooclosedist / 2.0)) / tooclosedist, 0.1f, 1f);
        int fade = (int) (lerp * 255.0f);

        // Text color with alpha modulation
        int baseColorCode = Zalrivo.CONFIG.getBossTrackerWaypointColor();
        int baseTextAlpha = (baseColorCode >> 24) & 0xFF;
        // An alpha byte of 0 is treated as fully opaque, so a configured colour of 0x00FF0000
        // becomes 0xFFFF0000 before the pulse multiplier is applied.
        if (baseTextAlpha == 0) baseTextAlpha = 255;
        int modifiedTextColor = (((int)(baseTextAlpha * alphaMult)) << 24) | (baseColorCode & 0x00FFFFFF);

        boolean renderBackground = Zalrivo.CONFIG.isBossWaypointBackgroundEnabled();
        // Background opacity also affected by pulsation
        int bgAlpha = renderBackground ? Math.max(0, Math.min(255, (int) (fade * 0.3f * alphaMult))) : 0;
        int backgroundColorCode = new Color(0, 0, 0, bgAlpha).getRGB();

        // For example "Reaper (123m)"; the cast drops the fraction of the distance.
        String waypointString = label + " (" + (int) distance + "m)";
        
        // Build Line 2: Player Name
        String playerText = null;
        int playerColor = 0xFFFFFFFF; // Default white
        
        if (boss != null && boss.getCalledPlayerName().isPresent()) {
            String pName = boss.getCalledPlayerName().get();
            // Names are cut to 5 characters, so "Alexander" is shown as "[Alexa]".
            if (pName.length() > 5) pName = pName.substring(0, 5);
            playerText = "[" + pName + "]";
            
            // Determine player text color based on state
            int pColorRaw = 0xFFFFFFFF;
            // Any other state keeps opaque white; only the two states checked here are ever
            // collected by render.
            if (boss.getState() == TrackedBoss.State.ALIVE) {
                pColorRaw = Zalrivo.CONFIG.getBossTrackerAlivePlayerColor();
            } else if (boss.getState() == TrackedBoss.State.DEFEATED_PORTAL_ACTIVE) {
                pColorRaw = Zalrivo.CONFIG.getBossTrackerPortalPlayerColor();
            }
            
            // Modulate alpha
            int pAlpha = (pColorRaw >> 24) & 0xFF;
            if (pAlpha == 0) pAlpha = 255;
            playerColor = (((int)(pAlpha * alphaMult)) << 24) | (pColorRaw & 0x00FFFFFF);
        }

        float textY = 0;
        float iconSize = 20f;
        
        // Adjust Icon Y
        float iconY;
        // Expanded markers with text put the icon just above the text line (from -22 to -2);
        // otherwise the icon is centred on the point (from -10 to 10).
        if (isExpanded && showText) {
            iconY = textY - iconSize - 2.0f;
        } else {
            iconY = -iconSize / 2f;
        }
        float iconX = -iconSize / 2f;

        // Render Texture
        if (showLabel && texture != null) {
            // The see-through pass uses the fade alpha, never below 30; the full-alpha pass is
            // added only beyond 30 blocks, where the fade is already 127 or more.
            drawTexture(matrixStack, consumerProvider, texture, iconX, iconY, iconSize, (int)(Math.max(fade, 30) * alphaMult), 0xF000F0, true);
            if (distance > tooclosedist) {
                drawTexture(matrixStack, consumerProvider, texture, iconX, iconY, iconSize, (int)(255 * alphaMult), 0xF000F0, false);
            }
        }

        // Render Text
        if (showText && (isExpanded || texture == null)) {
            // Offsets by half the text width so the line is centred on the marker point.
            float textCenterX = -textRenderer.method_1727(waypointString) / 2f;
        
            // Render Line 1
            textRenderer.method_27522(class_2561.method_30163(waypointString),
                    textCenterX, textY,
                    modifiedTextColor,
                    false,
                    matrixStack.method_23760().method_23761(),
                    consumerProvider,
                    class_327.class_6415.field_33994,
                    backgroundColorCode,
                    0xF000F0);
 
            // A second pass of the same line, with no background, is drawn only beyond 30 blocks,
            // matching the icon's second pass.
            if (distance > tooclosedist) {
                textRenderer.method_27522(class_2561.method_30163(waypointString),
                        textCenterX, textY,
                        modifiedTextColor,
                        false,
                        matrixStack.method_23760().method_23761(),
                        consumerProvider,
                        class_327.class_6415.field_33993,
                        0,
                        0xF000F0);
            }

            // Render Line 2
            if (playerText != null) {
                float playerTextY = textY + 10.0f; // 10 units below the first line
                float playerTextCenterX = -textRenderer.method_1727(playerText) / 2f;

                textRenderer.method_27522(class_2561.method_30163(playerText),
                        playerTextCenterX, playerTextY,
                        playerColor,
                        false,
                        matrixStack.method_23760().method_23761(),
                        consumerProvider,
                        class_327.class_6415.field_33994,
                        backgroundColorCode,
                        0xF000F0);
                        
                if (distance > tooclosedist) {
                     textRenderer.method_27522(class_2561.method_30163(playerText),
                        playerTextCenterX, playerTextY,
                        playerColor,
                        false,
                        matrixStack.method_23760().method_23761(),
                        consumerProvider,
                        class_327.class_6415.field_33993,
                        0,
                        0xF000F0);
                }
            }
        }

        // Matches the push above; without it each later marker would build on this marker's
        // translation, rotation and scale.
        matrixStack.method_22909();
    }

    public static float clamp(float value, float min, float max) {
        // Returns max when value is at or above max, otherwise the larger of value and min; for
        // example clamp(-0.5, 0.1, 1) is 0.1 and clamp(1.5, 0.1, 1) is 1.
        return max > value ? Math.max(value, min) : max;
    }
}
