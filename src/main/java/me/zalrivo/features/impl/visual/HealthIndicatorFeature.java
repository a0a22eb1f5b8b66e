/*
 * Shows a coloured title on the HUD when health drops below configured thresholds and can play a
 * sound, once or on a repeating cooldown. tick picks the low or medium state, builds the styled
 * title and handles sound timing. renderCustomTitle, registered as a HUD element, draws whatever
 * title tick last stored at the saved HUD placement. During HUD movement it shows a placeholder
 * built from the low state so the element can be positioned even at full health. Emoji in the text
 * are found against a length-sorted list and kept white while the rest takes the state colour.
 */
package me.zalrivo.features.impl.visual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.EmojiShortcodes;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class HealthIndicatorFeature extends BaseFeature {

	private double textScale = 2.0;

	@Environment(EnvType.CLIENT)
	private static class HealthState {
		/**
		 * Threshold is a percentage compared strictly against health times 100; cooldown is in
		 * seconds and converted to ticks at 20 per second.
		 */
		double threshold = 0.0;
		String text = "";
		int color = 0xFFFFFFFF;

		boolean soundEnabled = false;
		String soundId = "";
		double volume = 1.0;
		double pitch = 1.0;
		double soundCooldownSeconds = 1.0;
	}

	private HealthState mediumState = new HealthState();
	private HealthState lowState = new HealthState();

	/**
	 * Compared by reference in tick to detect entering a different state, which restarts the sound
	 * timing.
	 */
	private HealthState lastActiveState = null;

	private class_2561 currentCustomTitle = null;
	private int currentTextColor = 0xFFFFFFFF;
	/**
	 * Ticks since the last repeating sound; set to 9999 on a state change so the first check plays
	 * at once.
	 */
	private int tickCounter = 0;

	/**
	 * Set after the single play used when the cooldown is 0.05 s or less, and cleared on each
	 * state change.
	 */
	private boolean hasPlayedOneShot = false;

	private static final List<String> KNOWN_EMOJIS_SORTED = loadEmojiList();

	public HealthIndicatorFeature() {
		super("Health Indicator", "visual");
	}

	private static List<String> loadEmojiList() {
		List<String> emojis = new ArrayList<>(EmojiShortcodes.getMappings().values());
		// Longest first, so findEmojiPositions records longer emoji before shorter ones that share
		// a start index.
		emojis.sort((a, b) -> Integer.compare(b.length(), a.length()));
		return Collections.unmodifiableList(emojis);
	}

	@Override
	public void init() {
		super.init();

		// Drawn just before the chat layer under the id zalrivo:hud/health_indicator.
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("zalrivo", "hud/health_indicator"), this::renderCustomTitle);
	}

	@Override
	public void updateFromConfig() {
		if (Zalrivo.getConfig() != null) {
			try {
				enabled = Zalrivo.getConfig().isHealthIndicatorEnabled();

				textScale = Zalrivo.getConfig().getHealthIndicatorTextScale();

				mediumState.threshold = Zalrivo.getConfig().getHealthIndicatorMediumThreshold();
				mediumState.text = Zalrivo.getConfig().getHealthIndicatorMediumText();
				mediumState.color = Zalrivo.getConfig().getHealthIndicatorMediumColor();
				mediumState.soundEnabled = Zalrivo.getConfig().isHealthIndicatorMediumSoundEnabled();
				mediumState.soundId = Zalrivo.getConfig().getHealthIndicatorMediumSoundId();
				mediumState.volume = Zalrivo.getConfig().getHealthIndicatorMediumVolume();
				mediumState.pitch = Zalrivo.getConfig().getHealthIndicatorMediumPitch();
				mediumState.soundCooldownSeconds = Zalrivo.getConfig().getHealthIndicatorMediumCooldown();

				lowState.threshold = Zalrivo.getConfig().getHealthIndicatorLowThreshold();
				lowState.text = Zalrivo.getConfig().getHealthIndicatorLowText();
				lowState.color = Zalrivo.getConfig().getHealthIndicatorLowColor();
				lowState.soundEnabled = Zalrivo.getConfig().isHealthIndicatorLowSoundEnabled();
				lowState.soundId = Zalrivo.getConfig().getHealthIndicatorLowSoundId();
				lowState.volume = Zalrivo.getConfig().getHealthIndicatorLowVolume();
				lowState.pitch = Zalrivo.getConfig().getHealthIndicatorLowPitch();
				lowState.soundCooldownSeconds = Zalrivo.getConfig().getHealthIndicatorLowCooldown();

			} catch (Exception e) {
				handleError("config update", e);
			}
		}
	}

	@Override
	public void tick() {
		if (!shouldBeActive()) {
			currentCustomTitle = null;
			lastActiveState = null;
			return;
		}

		float hpPercent = getCurrentHealthPercentage() * 100.0f;

		HealthState activeState = null;

		// Low is checked first; with low 25 and medium 50, 20% picks low, 40% picks medium, and
		// 50% picks neither.
		if (hpPercent < lowState.threshold) {
			activeState = lowState;
		} else if (hpPercent < mediumState.threshold) {
			activeState = mediumState;
		}

		if (activeState != null) {
			currentCustomTitle = buildStyledTitleText(activeState.text, activeState.color);
			currentTextColor = activeState.color;

			if (activeState.soundEnabled) {
				if (activeState != lastActiveState) {
					hasPlayedOneShot = false;
					tickCounter = 9999;
				}

				if (activeState.soundCooldownSeconds <= 0.05) {
					if (!hasPlayedOneShot) {
						playNotificationSound(class_310.method_1551(), activeState);
						hasPlayedOneShot = true;
					}
				} else {
					// E.g. 1.5 s gives 30 ticks; because the counter is incremented after the
					// check, the sound then repeats every 30 ticks.
					int cooldownInTicks = (int)(activeState.soundCooldownSeconds * 20);
					if (cooldownInTicks < 1) {
						cooldownInTicks = 1;
					}

					if (tickCounter >= cooldownInTicks) {
						playNotificationSound(class_310.method_1551(), activeState);
						tickCounter = 0;
					}
					tickCounter++;
				}
			}
		} else {
			currentCustomTitle = null;
		}

		// Becomes null when health is above both thresholds, so re-entering a state counts as a
		// change.
		lastActiveState = activeState;
	}

	/**
	 * Resolves the id through the sound registry and skips ids that don't parse or aren't
	 * registered. Errors are logged, not thrown.
	 */
	private void playNotificationSound(class_310 client, HealthState state) {
		try {
			if (state.soundId == null || state.soundId.isEmpty()) {
				return;
			}

			class_2960 soundIdentifier = class_2960.method_12829(state.soundId);
			class_3414 soundEvent = soundIdentifier != null ? class_7923.field_41172.method_63535(soundIdentifier) : null;

			if (soundEvent != null && client.method_1483() != null) {
				float clampedVolume = Math.min(1.0f, (float)state.volume);

				class_1109 soundInstance = class_1109.method_4757(soundEvent, (float)state.pitch, clampedVolume);

				client.method_1483().method_4873(soundInstance);

				// Volumes above 1.0 are approximated by playing the sound additional times
				if (state.volume > 1.0) {
					// Whole units above 1.0 become extra plays: volume 2.5 plays once more at full
					// volume (two plays in total), and 3.0 plays twice more.
					int additionalPlays = (int) Math.floor(state.volume - 1.0);
					for (int i = 0; i < additionalPlays; i++) {
						client.method_1483().method_4873(class_1109.method_4757(soundEvent, (float)state.pitch, 1.0f));
					}
				}
			}
		} catch (Exception e) {
			Zalrivo.LOGGER.warn("Health Indicator: Failed to play sound {}: {}", state.soundId, e.getMessage());
		}
	}

	/**
	 * Shows the title tick stored, or a placeholder while HUD movement is active. It stops if the
	 * placement is missing or hidden.
	 */
	private void renderCustomTitle(class_332 context, class_9779 tickCounter) {
		boolean isMovement = UIStateIntegration.isHudMovementActive();

		if (currentCustomTitle == null && !isMovement) {
			return;
		}

		class_2561 displayTitle;
		int textColor;

		if (currentCustomTitle != null) {
			displayTitle = currentCustomTitle;
			textColor = currentTextColor != -1 ? currentTextColor : 0xFFFFFFFF;
		} else {
			String placeholderText = (lowState.text != null && !lowState.text.isEmpty()) ? lowState.text : "§c§lHealth Low!";
			textColor = lowState.color;
			displayTitle = buildStyledTitleText(placeholderText, textColor);
		}

		UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("healthIndicatorHUD");

		if (placement == null || !placement.isVisible()) {
			return;
		}

		class_310 client = class_310.method_1551();
		class_327 textRenderer = client.field_1772;

		int x = placement.getX();
		int y = placement.getY();

		float scale = (float) textScale;

		// Guards the division below during movement mode, where the element must stay visible to
		// be dragged.
		if (isMovement && scale <= 0.0f) {
			scale = 2.0f;
		}

		int textWidth = textRenderer.method_27525(displayTitle);
		int textHeight = textRenderer.field_2000;

		// Stores the scaled size so the placement's bounds match the drawn text, e.g. width 100 at
		// scale 2 gives 200.
		placement.setWidth((int)(textWidth * scale));
		placement.setHeight((int)(textHeight * scale));

		context.method_51448().pushMatrix();
		context.method_51448().scale(scale, scale);

		// The matrix is scaled, so positions are divided by the scale to land at the placement's
		// screen pixels, e.g. x 300 at scale 2 becomes 150.
		int scaledX = (int) (x / scale);
		int scaledY = (int) (y / scale);

		context.method_51439(textRenderer, displayTitle, scaledX, scaledY, textColor, true);

		context.method_51448().popMatrix();
	}

	/**
	 * Splits the text into plain and emoji segments. Plain runs get textColor and emoji get white.
	 * Text without emoji becomes a single coloured literal.
	 */
	private class_2561 buildStyledTitleText(String text, int textColor) {
		if (text == null || text.isEmpty()) {
			return class_2561.method_43470("");
		}

		Map<Integer, String> emojiPositions = findEmojiPositions(text);

		if (emojiPositions.isEmpty()) {
			return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_36139(textColor));
		}

		class_5250 result = class_2561.method_43473();
		int offset = 0;

		List<Integer> sortedPositions = new ArrayList<>(emojiPositions.keySet());
		Collections.sort(sortedPositions);

		// Emojis keep white so they are not tinted by the text colour
		for (int emojiPos : sortedPositions) {

			// Skips a match that starts inside an emoji already emitted, so overlapping matches
			// don't duplicate characters.
			if (emojiPos < offset) {
				continue;
			}

			if (emojiPos > offset) {
				String textPart = text.substring(offset, emojiPos);
				result.method_10852(class_2561.method_43470(textPart).method_10862(class_2583.field_24360.method_36139(textColor)));
			}

			String emoji = emojiPositions.get(emojiPos);

			result.method_10852(class_2561.method_43470(emoji).method_10862(class_2583.field_24360.method_36139(0xFFFFFFFF)));
			// Moving offset past the emoji makes the next plain segment start right after it, and
			// the tail after the last emoji is appended below.
			offset = emojiPos + emoji.length();
		}

		if (offset < text.length()) {
			String textPart = text.substring(offset);
			result.method_10852(class_2561.method_43470(textPart).method_10862(class_2583.field_24360.method_36139(textColor)));
		}

		return result;
	}

	/**
	 * Maps each start index to the longest known emoji there. The index advances by one, so
	 * overlapping occurrences are all recorded and left for buildStyledTitleText to resolve.
	 */
	private Map<Integer, String> findEmojiPositions(String text) {
		Map<Integer, String> positions = new HashMap<>();

		for (String emoji : KNOWN_EMOJIS_SORTED) {
			int index = 0;
			while ((index = text.indexOf(emoji, index)) != -1) {
				String existing = positions.get(index);

				if (existing == null || emoji.length() > existing.length()) {
					positions.put(index, emoji);
				}

				index++;
			}
		}

		return positions;
	}

	@Override
	public void disable() {
		// Clearing the title hides the HUD text at once, and a null lastActiveState makes the next
		// active state count as new.
		super.disable();
		currentCustomTitle = null;
		tickCounter = 0;
		lastActiveState = null;
	}

	/**
	 * Returns 1.0 (full) when there is no player, so no state is picked.
	 */
	public float getCurrentHealthPercentage() {
		class_746 player = class_310.method_1551().field_1724;
		if (player != null) {
			return player.method_6032() / player.method_6063();
		}
		return 1.0f;
	}
}
