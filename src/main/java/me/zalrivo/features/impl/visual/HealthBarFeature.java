/*
 * Draws a health bar and optional health number at the local player's position in the world, but
 * not in first person. It redraws every frame from the END_MAIN world render event. render
 * interpolates the player's position into camera-relative space, offsets it by yPosition, and
 * turns the drawing space by the camera's angles. It then draws a border, a background and a
 * coloured fill, then the text. Each quad and the text go through one shared immediate buffer that
 * is flushed after each draw. updateFromConfig replaces every style, colour and size field from
 * the mod config.
 */
package me.zalrivo.features.impl.visual;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.rendering.CustomRenderLayers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class HealthBarFeature extends BaseFeature {

	/**
	 * ARGB colours for the fill, chosen by getHealthBarColor from the health thresholds below.
	 */
	private int maxHealthColor = 0xFF40CC40;
	private int mediumHealthColor = 0xFFFFCC40;
	private int lowHealthColor = 0xFFCC3030;
	private int backgroundColor = 0xFFBDBDBD;
	private String displayStyle = "Modern";
	private String gradientStyle = "Horizontal";
	private String numberStyle = "Integer";
	private boolean showMaxHealth = false;
	private double textScale = 1.0;
	private int textColor = 0xFFFFFFFF;
	/**
	 * Thresholds as percentages (0-100), compared inclusively against health times 100.
	 */
	private double mediumHealth = 75.0;
	private double lowHealth = 35.0;
	/**
	 * Bar size in the translated, camera-facing space; the border and fill are derived from these
	 * each frame.
	 */
	private double barWidth = 1.0;
	private double barHeight = 0.2;
	/**
	 * A positive value lifts the bar vertically; a negative value moves it horizontally behind the
	 * player by its absolute value instead.
	 */
	private double yPosition = 0.0;

	/**
	 * One buffered consumer (1536-byte initial allocation) shared by every draw helper; each
	 * helper flushes it so nothing carries over between draws.
	 */
	private final class_4597.class_4598 immediateConsumer = class_4597.method_22991(new class_9799(1536));

	public HealthBarFeature() {
		super("Health Bar", "visual");
	}

	@Override
	public void init() {
		super.init();

		// Without this registration render is never called; init must run before the bar can
		// appear.
		WorldRenderEvents.END_MAIN.register(this::render);
	}

	private void render(WorldRenderContext context) {
		if (!shouldBeActive()) {
			return;
		}

		class_746 player = class_310.method_1551().field_1724;

		// Only drawn when not in first person
		if (player == null || class_310.method_1551().field_1690.method_31044().method_31034()) {
			return;
		}

		// Fraction of current over maximum health, e.g. 10 of 20 gives 0.5; it drives the fill
		// width, the colour and the percentage text.
		float healthPercentage = player.method_6032() / player.method_6063();

		class_4587 matrixStack = context.matrices();

		if (matrixStack == null) {
			return;
		}

		float tickDelta = context.gameRenderer().method_19418().method_55437();
		class_4184 camera = context.gameRenderer().method_19418();

		// Interpolating between the previous and current coordinates by tickDelta keeps the bar in
		// step with the rendered player between ticks.
		class_243 playerPos = new class_243(class_3532.method_16436(tickDelta, player.field_6038, player.method_23317()), class_3532.method_16436(tickDelta, player.field_5971, player.method_23318()), class_3532.method_16436(tickDelta, player.field_5989, player.method_23321()));
		// Subtracting the camera position gives coordinates relative to the camera, which is where
		// the matrix stack's origin sits.
		class_243 renderPos = playerPos.method_1020(camera.method_19326());

		if (yPosition < 0) {
			float playerYaw = player.method_5705(tickDelta);
			float playerPitch = player.method_5695(tickDelta);
			// Offset of length |yPosition| along yaw + 180; e.g. yaw 0 and yPosition -0.5 give
			// offsetX ≈ 0 and offsetZ = cos(180°) × 0.5 = -0.5.
			double offsetX = -Math.sin(Math.toRadians(playerYaw + 180)) * Math.abs(yPosition);
			double offsetZ = Math.cos(Math.toRadians(playerYaw + 180)) * Math.abs(yPosition);

			if (playerPitch < 0) {
				// When looking up (negative pitch), the offset shrinks by 1 + pitch/45: pitch
				// -22.5 halves it, -45 zeroes it, and -90 reverses it.
				offsetX *= (1 + (playerPitch / 90.0f * 2));
				offsetZ *= (1 + (playerPitch / 90.0f * 2));
			}

			renderPos = renderPos.method_1031(offsetX, 0, offsetZ);
		} else {
			renderPos = renderPos.method_1031(0, yPosition, 0);
		}

		// Paired with the pop at the end of render so the translation and rotations don't leak
		// into later world rendering.
		matrixStack.method_22903();

		matrixStack.method_22904(renderPos.field_1352, renderPos.field_1351, renderPos.field_1350);

		// Rotating by the negated camera yaw (plus 180) and pitch makes the flat quads and text
		// face the camera.
		matrixStack.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330() + 180.0f));
		matrixStack.method_22907(class_7833.field_40714.rotationDegrees(-camera.method_19329()));

		Matrix4f matrix4f = matrixStack.method_23760().method_23761();

		// The "Number Only" style skips all quads and leaves only the text.
		if (!displayStyle.equals("Number Only")) {
			float actualWidth = (float) barWidth;
			float actualHeight = (float) barHeight;
			// A fixed 0.02 border on every side; with defaults 1.0 × 0.2 the inner area is 0.96 ×
			// 0.16, and at 50% health the fill is 0.48 wide.
			float borderWidth = 0.02f;

			float innerWidth = actualWidth - borderWidth * 2;
			float innerHeight = actualHeight - borderWidth * 2;
			float filledWidth = innerWidth * healthPercentage;

			// Increasing z (0.001, 0.002, then 0.003 for the fill) stacks the background in front
			// of the border and the fill in front of both.
			drawRectCentered(matrix4f, actualWidth, actualHeight, 0xFF3E3E3E, 0.001f);
			drawRectCentered(matrix4f, innerWidth, innerHeight, backgroundColor, 0.002f);

			if (filledWidth > 0) {
				int baseColor = getHealthBarColor(healthPercentage);

				if (displayStyle.equals("Modern")) {
					// "Modern" fades to 65% brightness across the fill; any other bar style uses
					// one flat colour.
					int endColor = darkenColor(baseColor, 0.65f);
					drawGradientRect(matrix4f, filledWidth, innerWidth, innerHeight, innerHeight, baseColor, endColor);
				} else {
					drawGradientRect(matrix4f, filledWidth, innerWidth, innerHeight, innerHeight, baseColor, baseColor);
				}
			}
		}

		if (!numberStyle.equals("None")) {
			drawHealthText(matrixStack, matrix4f, player, healthPercentage);
		}

		matrixStack.method_22909();
	}

	/**
	 * Flips the y axis through a negative scale so the text renders upright in this space. It
	 * draws the text centred horizontally at a fixed height, then flushes.
	 */
	private void drawHealthText(class_4587 matrixStack, Matrix4f matrix, class_746 player, float healthPercentage) {
		String healthText = formatHealthText(player, healthPercentage);

		if (healthText == null || healthText.isEmpty()) {
			return;
		}

		matrixStack.method_22903();

		matrixStack.method_22905((float) textScale, -(float) textScale, (float) textScale);

		class_327 textRenderer = class_310.method_1551().field_1772;

		// Fixed vertical offset for the text baseline in the scaled space.
		float textY = -3.6000001f;

		// Half the text width moved left centres the string on the bar; the packed light (15, 15)
		// is the maximum for both light values.
		textRenderer.method_27521(healthText, -textRenderer.method_1727(healthText) * 0.5f, textY, textColor, true, matrixStack.method_23760().method_23761(), immediateConsumer, class_327.class_6415.field_33994, 0, class_765.method_23687(15, 15));

		immediateConsumer.method_22993();

		matrixStack.method_22909();
	}

	/**
	 * Builds the label from current and max health. For 13.7 of 20 with showMaxHealth it gives
	 * "13/20" as Integer, "13.7/20.0" as Decimal (default-locale format) and "69%/100%" as
	 * Percentage. "None" or any unknown style returns null, which drawHealthText treats as nothing
	 * to draw.
	 */
	private String formatHealthText(class_746 player, float healthPercentage) {
		String text = "";
		float current = player.method_6032();
		float max = player.method_6063();

		switch (numberStyle) {
			case "Integer":
				text = String.valueOf((int) current);
				if (showMaxHealth) {
					text += "/" + (int) max;
				}
				break;

			case "Decimal":
				text = String.format("%.1f", current);
				if (showMaxHealth) {
					text += "/" + String.format("%.1f", max);
				}
				break;

			case "Percentage":
				text = String.format("%.0f%%", healthPercentage * 100);
				if (showMaxHealth) {
					text += "/100%";
				}
				break;

			case "None":
			default:
				return null;
		}

		return text;
	}

	/**
	 * Low is checked first, so at 35% with lowHealth 35 the low colour wins; 50% gives medium and
	 * 80% gives max. If lowHealth is at least mediumHealth, the medium colour is never chosen.
	 */
	private int getHealthBarColor(float healthPercentage) {
		float healthPercent = healthPercentage * 100;

		if (healthPercent <= lowHealth) {
			return lowHealthColor;
		} else if (healthPercent <= mediumHealth) {
			return mediumHealthColor;
		} else {
			return maxHealthColor;
		}
	}

	/**
	 * Keeps alpha and scales each colour channel, truncating; 0xFF40CC40 at 0.65 becomes
	 * 0xFF298429 (64→41, 204→132).
	 */
	private int darkenColor(int color, float factor) {
		int a = (color >> 24) & 0xFF;
		int r = (int)(((color >> 16) & 0xFF) * factor);
		int g = (int)(((color >> 8) & 0xFF) * factor);
		int b = (int)((color & 0xFF) * factor);

		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Like darkenColor but each channel is capped at 255 so factors above 1 can't overflow into
	 * the next channel.
	 */
	private int lightenColor(int color, float factor) {
		int a = (color >> 24) & 0xFF;
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;

		r = Math.min(255, (int)(r * factor));
		g = Math.min(255, (int)(g * factor));
		b = Math.min(255, (int)(b * factor));

		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Emits one quad centred on the origin, with corners ordered top-right, top-left, bottom-left,
	 * bottom-right, then flushes immediately.
	 */
	private void drawRectCentered(Matrix4f matrix, float width, float height, int argb, float z) {
		float halfWidth = width * 0.5f;
		float halfHeight = height * 0.5f;

		class_4588 buffer = immediateConsumer.method_73477(CustomRenderLayers.QUADS);

		buffer.method_22918(matrix, halfWidth, halfHeight, z).method_39415(argb);
		buffer.method_22918(matrix, -halfWidth, halfHeight, z).method_39415(argb);
		buffer.method_22918(matrix, -halfWidth, -halfHeight, z).method_39415(argb);
		buffer.method_22918(matrix, halfWidth, -halfHeight, z).method_39415(argb);

		immediateConsumer.method_22993();
	}

	/**
	 * The left edge is pinned to -fullWidth/2 and the right edge is width - fullWidth/2, so the
	 * fill grows rightward from the bar's left side. With fullWidth 0.96 and width 0.48 the right
	 * edge lands at 0.
	 */
	private void drawGradientRect(Matrix4f matrix, float width, float fullWidth, float height, float fullHeight, int colorA, int colorB) {
		float halfWidth = fullWidth * 0.5f;
		float halfHeight = fullHeight * 0.5f;

		float top = height - halfHeight;
		float right = width - halfWidth;

		class_4588 buffer = immediateConsumer.method_73477(CustomRenderLayers.QUADS);

		int trColor, tlColor, blColor, brColor;

		// "Vertical" fades top to bottom; any other value fades left to right across the filled
		// part only.
		if (gradientStyle.equals("Vertical")) {
			trColor = colorA;
			tlColor = colorA;
			blColor = colorB;
			brColor = colorB;
		} else {
			tlColor = colorA;
			blColor = colorA;
			trColor = colorB;
			brColor = colorB;
		}

		buffer.method_22918(matrix, right, top, 0.003f).method_39415(trColor);
		buffer.method_22918(matrix, -halfWidth, top, 0.003f).method_39415(tlColor);
		buffer.method_22918(matrix, -halfWidth, -halfHeight, 0.003f).method_39415(blColor);
		buffer.method_22918(matrix, right, -halfHeight, 0.003f).method_39415(brColor);

		immediateConsumer.method_22993();
	}

	@Override
	public void tick() {
	}

	@Override
	public void updateFromConfig() {
		// Fields are set in order, so if a getter throws, the fields set before it keep their new
		// values and the rest keep their old ones.
		if (Zalrivo.getConfig() != null) {
			try {
				enabled = Zalrivo.getConfig().isHealthBarEnabled();
				displayStyle = Zalrivo.getConfig().getHealthBarDisplayStyle();
				gradientStyle = Zalrivo.getConfig().getHealthBarGradientStyle();
				numberStyle = Zalrivo.getConfig().getHealthBarNumberStyle();
				showMaxHealth = Zalrivo.getConfig().isHealthBarShowMaxHealth();
				maxHealthColor = Zalrivo.getConfig().getHealthBarMaxHealthColor();
				mediumHealthColor = Zalrivo.getConfig().getHealthBarMediumHealthColor();
				lowHealthColor = Zalrivo.getConfig().getHealthBarLowHealthColor();
				textColor = Zalrivo.getConfig().getHealthBarTextColor();
				backgroundColor = Zalrivo.getConfig().getHealthBarBackgroundColor();
				mediumHealth = Zalrivo.getConfig().getHealthBarMediumHealth();
				lowHealth = Zalrivo.getConfig().getHealthBarLowHealth();
				textScale = Zalrivo.getConfig().getHealthBarTextScale();
				barWidth = Zalrivo.getConfig().getHealthBarWidth();
				barHeight = Zalrivo.getConfig().getHealthBarHeight();
				yPosition = Zalrivo.getConfig().getHealthBarYPosition();
			} catch (Exception e) {
				handleError("config update", e);
			}
		}
	}
}
