package me.zalrivo.features.impl.combat;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalrivo.features.BaseFeature;
import me.zalrivo.rendering.CircleRenderer;
import me.zalrivo.rendering.LineRenderer;
import me.zalrivo.rendering.RendererPool;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Draws the range of a held item around the local player at the end of the main world pass: a
 * flat ring of that radius, or a line of that length in the look direction, as rangeType says
 * ("Line" or "Circle"), plus the line when showLine is set. The range is the number on the
 * item's "Range: N" tooltip line; items without one draw nothing.
 */
@Environment(EnvType.CLIENT)
public abstract class BaseItemRangeFeature extends BaseFeature {

    /**
     * Integer or decimal, with optional space after the colon, e.g. "range: 7.5" gives 7.5. Only
     * the first matching lore line counts.
     */
    private static final Pattern RANGE_PATTERN = Pattern.compile("Range:\\s*(\\d+(?:\\.\\d+)?)", Pattern.CASE_INSENSITIVE);
    /**
     * Just above the feet so the shape is not hidden in the ground.
     */
    private static final float DRAW_HEIGHT = 0.05f;

    private final BooleanSupplier enabledSupplier;

    protected int activeColor = 0x80FF0000;
    protected String rangeType = "Line";
    protected boolean showLine = false;

    protected BaseItemRangeFeature(String name, String category, BooleanSupplier enabledSupplier) {
        super(name, category);
        this.enabledSupplier = enabledSupplier;
    }

    protected abstract class_1799 getItem();

    protected abstract void updateColorsFromConfig();

    protected void setEnabled(boolean enabled) {
        setToggle(enabled);
    }

    @Override
    public void init() {
        super.init();
        WorldRenderEvents.END_MAIN.register(this::render);
    }

    @Override
    public void updateFromConfig() {
        // A failure in a subclass's colour update is logged through handleError, not thrown to the
        // config caller.
        try {
            updateColorsFromConfig();
        } catch (Exception e) {
            handleError("config update", e);
        }
    }

    /**
     * Follows the config's enabled switch between config updates.
     */
    @Override
    public void tick() {
        boolean shouldEnable = enabledSupplier.getAsBoolean();
        // Acts only on a change, so the toggle is not re-applied every tick.
        if (shouldEnable != enabled) {
            setEnabled(shouldEnable);
        }
    }

    public void shutdown() {
        disable();
    }

    private void render(WorldRenderContext context) {
        if (!shouldBeActive()) return;

        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;

        class_1799 item = getItem();
        if (item == null || item.method_7960()) return;
        float range = readRange(item);
        // Zero means the item has no range line, or its range is 0; either way nothing is drawn.
        if (range <= 0) return;

        class_4587 matrices = context.matrices();
        class_4184 camera = context.gameRenderer().method_19418();
        float tickDelta = camera.method_55437();

        // Player position between the last and current tick, relative to the camera the matrices
        // are centred on.
        class_243 playerPos = new class_243(class_3532.method_16436(tickDelta, player.field_6038, player.method_23317()), class_3532.method_16436(tickDelta, player.field_5971, player.method_23318()), class_3532.method_16436(tickDelta, player.field_5989, player.method_23321()));
        class_243 renderPos = playerPos.method_1020(camera.method_19326());

        class_4597.class_4598 consumers = client.method_22940().method_23000();
        // Any rangeType other than "Line" draws the ring. With showLine set, a "Circle" item gets
        // both the ring and the line.
        boolean drawLine = "Line".equalsIgnoreCase(rangeType) || showLine;

        // Paired with the pop below, so neither the translation nor the yaw turn reaches later
        // renderers.
        matrices.method_22903();
        matrices.method_22904(renderPos.field_1352, renderPos.field_1351, renderPos.field_1350);

        // The ring is drawn before the yaw rotation is pushed onto the matrices, so it stays
        // unrotated; moving this block after the line would turn it too.
        if (!"Line".equalsIgnoreCase(rangeType)) {
            CircleRenderer circle = RendererPool.borrowCircleRenderer();
            circle.setRadius(range);
            circle.draw(tickDelta, matrices, consumers, player, activeColor, DRAW_HEIGHT);
            // The renderer goes back to the pool after each draw; the radius is set again on every
            // borrow.
            RendererPool.returnCircleRenderer(circle);
        }

        if (drawLine) {
            // The line runs along +Z; turning by minus the yaw points it where the player looks.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-player.method_5705(tickDelta)));
            LineRenderer line = RendererPool.borrowLineRenderer();
            line.setRadius(range);
            line.draw(tickDelta, matrices, consumers, player, activeColor, DRAW_HEIGHT);
            RendererPool.returnLineRenderer(line);
        }

        // Popped before flushing; the buffered vertices already hold the transformed positions.
        matrices.method_22909();
        // Draws what the renderers buffered now, at the end of the main pass, rather than waiting
        // for a later flush.
        consumers.method_22993();
    }

    /**
     * The first "Range: N" line of the item's lore, without colour codes; 0 when there is none.
     */
    private static float readRange(class_1799 item) {
        class_9290 lore = item.method_58694(class_9334.field_49632);
        if (lore == null) return 0;
        for (class_2561 line : lore.comp_2400()) {
            // Colour codes are removed first; a code between "Range:" and the number would stop
            // the match.
            Matcher matcher = RANGE_PATTERN.matcher(line.getString().replaceAll("§.", ""));
            if (matcher.find()) {
                return Float.parseFloat(matcher.group(1));
            }
        }
        return 0;
    }
}
