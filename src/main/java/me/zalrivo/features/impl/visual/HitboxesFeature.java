/*
 * Keeps the hitbox settings mirrored from the mod config as public fields, and lets an H key
 * binding flip the feature on and off. The settings are an on/off flag, a color and an opacity for
 * each of yourself, players, mobs and items. Config stays the source of truth: tick re-reads the
 * enabled flag every tick, and a key press writes the flipped value back to the config so the next
 * read agrees.
 */
package me.zalrivo.features.impl.visual;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.WatermarkUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class HitboxesFeature extends BaseFeature {
	public boolean toggleYourself = true;
	public boolean togglePlayers = true;

	public boolean toggleMobs = true;

	public boolean toggleItems = true;

	public int yourselfColor = 0xFF4C2882;
	public int playersColor = 0xFF4C2882;

	public int mobsColor = 0xFF4C2882;

	public int itemsColor = 0xFF4C2882;

	public float yourselfOpacity = 0.35f;
	public float playersOpacity = 0.35f;

	public float mobsOpacity = 0.35f;

	public float itemsOpacity = 0.35f;

	/**
	 * Registered in init and dereferenced in tick, so init must run before the first tick.
	 */
	private class_304 toggleHitboxesKey;

	public HitboxesFeature() {
		super("Hitboxes", "visual");
	}

	@Override
	public void init() {
		super.init();

		toggleHitboxesKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.zalrivo.hitboxes", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, Zalrivo.MOD_CATEGORY));
	}

	@Override
	public void updateFromConfig() {
		// With no config loaded, every field keeps its current value, which starts as the declared
		// default.
		if (Zalrivo.getConfig() != null) {
			enabled = Zalrivo.getConfig().isHitboxesEnabled();
			toggleYourself = Zalrivo.getConfig().isYourselfToggled();
			yourselfColor = Zalrivo.getConfig().getYourselfColor();
			yourselfOpacity = Zalrivo.getConfig().getYourselfOpacity();
			togglePlayers = Zalrivo.getConfig().isPlayersToggled();
			playersColor = Zalrivo.getConfig().getPlayersColor();
			playersOpacity = Zalrivo.getConfig().getPlayersOpacity();
			toggleMobs = Zalrivo.getConfig().isMobsToggled();
			mobsColor = Zalrivo.getConfig().getMobsColor();
			mobsOpacity = Zalrivo.getConfig().getMobsOpacity();
			toggleItems = Zalrivo.getConfig().isItemsToggled();
			itemsColor = Zalrivo.getConfig().getItemsColor();
			itemsOpacity = Zalrivo.getConfig().getItemsOpacity();
		}
	}

	@Override
	public void tick() {
		if (Zalrivo.getConfig() == null)
			return;

		enabled = Zalrivo.getConfig().isHitboxesEnabled();

		// Runs once for each press the key binding reports, so two presses in one tick flip the
		// state twice and end where it started.
		while (toggleHitboxesKey.method_1436()) {
			// Send appropriate toggle message based on current state
			if (enabled) {
				class_310.method_1551().field_1724.method_7353(WatermarkUtils.createInfoMessage("Hitboxes hidden."), true);
			} else if (!enabled) {
				class_310.method_1551().field_1724.method_7353(WatermarkUtils.createInfoMessage("Hitboxes visible."), true);
			}

			enabled = !enabled;
			// Writing the value back keeps the config in step; otherwise the read at the top of
			// the next tick would undo the toggle.
			Zalrivo.getConfig().hitboxes.enabled = enabled;
		}
	}
}
