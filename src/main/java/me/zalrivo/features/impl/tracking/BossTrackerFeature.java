package me.zalrivo.features.impl.tracking;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalrivo.Zalrivo;
import me.zalrivo.events.api.realm.RaphPortalSpawnedEventHandler;
import me.zalrivo.events.api.realm.WorldBossDefeatedEventHandler;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.features.impl.tracking.boss_tracker.data.TrackedBoss;
import me.zalrivo.features.impl.tracking.boss_tracker.data.TrackedBossData;
import me.zalrivo.features.impl.tracking.boss_tracker.event.HandledScreenRemovedCallback;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_638;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import org.lwjgl.glfw.GLFW;

/**
 * Tracks the world bosses of the current realm. The list comes from the bosses menu (read when the
 * menu closes, which MinecraftClientMixin does on its own after sending /bosses), and chat lines
 * about defeats and Raph's portal move the bosses' states. The HUD lists them at "bossTracker";
 * WaypointRenderer draws their waypoints.
 */
@Environment(EnvType.CLIENT)
public class BossTrackerFeature extends BaseFeature {

    private static final int COLOR_BOX_BG = 0xA0101010;

    /**
     * Menu lore lines, after colour codes are removed: "Status: Alive" (or "Portal Open",
     * "Defeated"), "Location: x, y, z" and, optionally, "Called by: <player>".
     */
    private static final Pattern STATUS_PATTERN = Pattern.compile("^Status:\\s*(.+)$", Pattern.CASE_INSENSITIVE);
    /**
     * Three integers split by commas and/or spaces. "Location: -120, 64, 300" gives (-120, 64,
     * 300). Text after the third number is ignored.
     */
    private static final Pattern LOCATION_PATTERN = Pattern.compile("^Location:\\s*(-?\\d+)[,\\s]+(-?\\d+)[,\\s]+(-?\\d+)", Pattern.CASE_INSENSITIVE);
    /**
     * Takes word characters only, so the name ends at the first space or symbol.
     */
    private static final Pattern CALLED_PATTERN = Pattern.compile("^Called by:\\s*(\\w+)", Pattern.CASE_INSENSITIVE);

    private boolean autoTrackBosses = true;
    private boolean hudEnabled = true;
    private int hudTextColor = 0xFF4C2882;

    /**
     * Replaced as a whole by each menu read; the bosses belong to the world they were read in and
     * count as gone once the player is in another world.
     */
    private volatile List<TrackedBoss> trackedBosses = List.of();
    /**
     * Compared by reference; a new world object hides the list without clearing it.
     */
    private class_638 trackedWorld = null;

    private class_304 teleportKey;

    public BossTrackerFeature() {
        super("Boss Tracker", "tracking");
    }

    @Override
    public void init() {
        super.init();
        // Starts unbound; while held, every waypoint shows its text.
        teleportKey = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.bossTeleport", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, Zalrivo.MOD_CATEGORY));

        HandledScreenRemovedCallback.EVENT.register(this::onScreenRemoved);
        WorldBossDefeatedEventHandler.EVENT.register(this::onWorldBossDefeated);
        RaphPortalSpawnedEventHandler.EVENT.register(this::onRaphPortalSpawned);
    }

    /**
     * Also applies the enabled setting, because the config-change path does not call setToggle.
     */
    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() == null) return;
        try {
            setToggle(Zalrivo.getConfig().isBossTrackerEnabled());
            autoTrackBosses = Zalrivo.getConfig().isBossAutoTrackEnabled();
            hudEnabled = Zalrivo.getConfig().isBossHudEnabled();
            hudTextColor = Zalrivo.getConfig().getBossTrackerHudTextColor();
        } catch (Exception e) {
            handleError("config update", e);
        }
    }

    @Override
    public void tick() {
    }

    public void shutdown() {
        disable();
        // Cleared so a later enable does not show bosses from before the shutdown.
        trackedBosses = List.of();
        trackedWorld = null;
    }

    /**
     * Whether entering a realm should send /bosses; never while the tracker itself is off.
     */
    public boolean isAutoTrackEnabled() {
        return enabled && autoTrackBosses;
    }

    public class_304 getTeleportKey() {
        return teleportKey;
    }

    public Map<TrackedBoss.State, Set<TrackedBoss>> getTrackedBossesByState() {
        Map<TrackedBoss.State, Set<TrackedBoss>> byState = new EnumMap<>(TrackedBoss.State.class);
        for (TrackedBoss boss : currentBosses()) {
            // Only states that occur get a key; callers must treat a missing state as empty.
            byState.computeIfAbsent(boss.getState(), state -> new HashSet<>()).add(boss);
        }
        return byState;
    }

    private List<TrackedBoss> currentBosses() {
        // Any world change, including rejoining the same realm, yields an empty list until the
        // menu is read again.
        if (class_310.method_1551().field_1687 != trackedWorld) {
            return List.of();
        }
        return trackedBosses;
    }

    /**
     * Any container whose items carry a status and a location line is taken as the bosses menu;
     * other containers leave the list alone.
     */
    private void onScreenRemoved(class_437 screen) {
        if (!shouldBeActive() || !(screen instanceof class_465<?> handledScreen)) return;

        List<TrackedBoss> read = new ArrayList<>();
        for (class_1735 slot : handledScreen.method_17577().field_7761) {
            TrackedBoss boss = readBoss(slot.method_7677());
            if (boss != null) read.add(boss);
        }
        // A container with no boss items keeps the previous list, so closing other menus changes
        // nothing.
        if (read.isEmpty()) return;

        trackedBosses = read;
        trackedWorld = class_310.method_1551().field_1687;
        Zalrivo.LOGGER.debug("Boss tracker read {} bosses from the bosses menu", read.size());
    }

    private TrackedBoss readBoss(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore == null) return null;

        TrackedBoss.State state = null;
        class_2338 position = null;
        String calledPlayer = null;
        for (class_2561 line : lore.comp_2400()) {
            String text = stripFormatting(line.getString()).trim();
            Matcher status = STATUS_PATTERN.matcher(text);
            Matcher location = LOCATION_PATTERN.matcher(text);
            Matcher called = CALLED_PATTERN.matcher(text);
            // Each line matches at most one pattern, status first. A later line of the same kind
            // overwrites an earlier one.
            if (status.find()) {
                state = parseState(status.group(1));
            } else if (location.find()) {
                position = new class_2338(Integer.parseInt(location.group(1)), Integer.parseInt(location.group(2)), Integer.parseInt(location.group(3)));
            } else if (called.find()) {
                calledPlayer = called.group(1);
            }
        }
        // Status and location are required; "Called by" is optional.
        if (state == null || position == null) return null;

        String label = stripFormatting(stack.method_7964().getString()).trim();
        class_2960 model = stack.method_58694(class_9334.field_54199);
        return new TrackedBoss(new TrackedBossData(label, position, model), state, calledPlayer);
    }

    private static TrackedBoss.State parseState(String status) {
        String lower = status.toLowerCase();
        // "portal" is checked before "alive", so a status mentioning both counts as portal open.
        // Anything unrecognised counts as defeated.
        if (lower.contains("portal")) return TrackedBoss.State.DEFEATED_PORTAL_ACTIVE;
        if (lower.contains("alive")) return TrackedBoss.State.ALIVE;
        return TrackedBoss.State.DEFEATED;
    }

    private static String stripFormatting(String text) {
        return text.replaceAll("§.", "");
    }

    /**
     * "X has been defeated": the boss's portal opens where it fell.
     */
    private void onWorldBossDefeated(String bossName) {
        // These handlers walk trackedBosses directly, so they change states even while
        // currentBosses hides the list in another world. Several bosses with the same label all
        // change.
        for (TrackedBoss boss : trackedBosses) {
            if (boss.getData().label.equalsIgnoreCase(bossName)) {
                boss.setState(TrackedBoss.State.DEFEATED_PORTAL_ACTIVE);
            }
        }
    }

    /**
     * Raph's portal opens once the realm's bosses are done, so none of them is shown any longer.
     */
    private void onRaphPortalSpawned() {
        for (TrackedBoss boss : trackedBosses) {
            boss.setState(TrackedBoss.State.DEFEATED);
        }
    }

    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!shouldBeActive() || !hudEnabled) return;

        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("bossTracker");
        if (placement == null || !placement.isVisible()) return;

        List<TrackedBoss> bosses = currentBosses();
        // While the HUD is being moved, the empty box still shows so it can be placed.
        if (bosses.isEmpty() && !UIStateIntegration.isHudMovementActive()) return;

        class_327 textRenderer = class_310.method_1551().field_1772;
        String title = "Boss Tracker";
        int titleWidth = textRenderer.method_1727(title);

        // Same box as the session HUD: 12px beside the title, 8px margins and a 12px gap per row.
        int boxWidth = Math.max(120, titleWidth + 24);
        for (TrackedBoss boss : bosses) {
            boxWidth = Math.max(boxWidth, textRenderer.method_1727(boss.getData().label) + textRenderer.method_1727(stateText(boss)) + 28);
        }
        // At least one row leaves room for the "No bosses tracked" line.
        int rows = Math.max(bosses.size(), 1);
        // One row gives 24 + 12 + 3 = 39, raised to the 40 minimum. Three rows give 63.
        int boxHeight = Math.max(24 + rows * 12 + 3, 40);

        // Updated every frame so the placement's stored size matches what is drawn.
        placement.setWidth(boxWidth);
        placement.setHeight(boxHeight);

        int boxX = placement.getX();
        int boxY = placement.getY();
        context.method_25294(boxX, boxY, boxX + boxWidth, boxY + boxHeight, COLOR_BOX_BG);

        int titleY = boxY + 8;
        context.method_27535(textRenderer, class_2561.method_43470(title), boxX + (boxWidth - titleWidth) / 2, titleY, hudTextColor);
        // Divider at titleY + 12 = boxY + 20; the first row begins below it at boxY + 25.
        context.method_25294(boxX + 4, titleY + 12, boxX + boxWidth - 4, titleY + 13, hudTextColor);

        int rowY = boxY + 25;
        if (bosses.isEmpty()) {
            String none = "No bosses tracked";
            context.method_27535(textRenderer, class_2561.method_43470(none), boxX + (boxWidth - textRenderer.method_1727(none)) / 2, rowY, 0xFFB0B0B0);
            return;
        }
        for (TrackedBoss boss : bosses) {
            String state = stateText(boss);
            context.method_27535(textRenderer, class_2561.method_43470(boss.getData().label), boxX + 8, rowY, hudTextColor);
            context.method_27535(textRenderer, class_2561.method_43470(state), boxX + boxWidth - textRenderer.method_1727(state) - 8, rowY, 0xFFFFFFFF);
            rowY += 12;
        }
    }

    /**
     * The called player, when the menu named one, follows the state, e.g. "Alive [Steve]".
     */
    private static String stateText(TrackedBoss boss) {
        String state = switch (boss.getState()) {
            case ALIVE -> "Alive";
            case DEFEATED_PORTAL_ACTIVE -> "Portal";
            case DEFEATED -> "Defeated";
        };
        return boss.getCalledPlayerName().map(name -> state + " [" + name + "]").orElse(state);
    }
}
