package me.zalrivo.features.impl.visual;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * On/off state of the armor HUD; ArmorHudRenderer draws it straight from the config, so this
 * only mirrors the setting.
 */
@Environment(EnvType.CLIENT)
public class ArmorHUDFeature extends BaseFeature {

	public ArmorHUDFeature() {
		super("Armor HUD", "visual");
	}

	@Override
	public void updateFromConfig() {
		// Without a loaded config the toggle keeps its current state.
		if (Zalrivo.getConfig() != null) {
			setToggle(Zalrivo.getConfig().isArmorHudEnabled());
		}
	}

	/**
	 * Nothing to do per tick, because the renderer reads the config itself.
	 */
	@Override
	public void tick() {
	}
}
