/*
 * Holds the hide-armour flags and a key binding (default U) that toggles the feature. tick reloads
 * enabled from the config, then each queued key press flips it, writes it back to the config and
 * shows an action-bar message. The per-slot flags are public and are only loaded from config here.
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
public class HideArmourFeature extends BaseFeature {

	public boolean hideForAll = true;
	public boolean hideHelmets = true;
	public boolean hideCustomHelmets = true;
	public boolean hideChestplates = true;
	public boolean hideLeggings = true;
	public boolean hideBoots = true;

	private class_304 hideArmourToggle;

	public HideArmourFeature() {
		super("Hide Armour", "visual");
	}

	@Override
	public void init() {
		super.init();

		// Registered in init, so tick needs init to have run first.
		hideArmourToggle = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.hideArmour", class_3675.class_307.field_1668, GLFW.GLFW_KEY_U, Zalrivo.MOD_CATEGORY));
	}

	@Override
	public void updateFromConfig() {
		if (Zalrivo.getConfig() != null) {
			enabled = Zalrivo.getConfig().isHideArmourEnabled();
			hideForAll = Zalrivo.getConfig().isHideArmourForAll();
			hideHelmets = Zalrivo.getConfig().isHideHelmets();
			hideCustomHelmets = Zalrivo.getConfig().isHideCustomHelmets();
			hideChestplates = Zalrivo.getConfig().isHideChestplates();
			hideLeggings = Zalrivo.getConfig().isHideLeggings();
			hideBoots = Zalrivo.getConfig().isHideBoots();
		}
	}

	@Override
	public void tick() {
		if (Zalrivo.getConfig() == null) {
			return;
		}

		enabled = Zalrivo.getConfig().isHideArmourEnabled();

		// Loops until every queued press is consumed; the message describes the state after the
		// flip, so "visible" shows when enabled is about to turn off.
		while (hideArmourToggle.method_1436()) {
			if (enabled) {
				class_310.method_1551().field_1724.method_7353(WatermarkUtils.createInfoMessage("Armour is now visible."), true);
			} else if (!enabled) {
				class_310.method_1551().field_1724.method_7353(WatermarkUtils.createInfoMessage("Armour is now hidden."), true);
			}
			enabled = !enabled;
			// Writing back keeps the next tick's reload of enabled from undoing the toggle.
			Zalrivo.getConfig().hideArmour.enabled = enabled;
		}
	}
}
