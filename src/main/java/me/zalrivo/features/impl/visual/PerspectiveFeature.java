/*
 * Switches the camera perspective between class_5498.field_26665 and field_26664, with M as the
 * key. While the feature is disabled the key switches perspectives by hand. While it is enabled
 * the key flips which perspective belongs to which pitch range, and each tick picks the
 * perspective from the player's pitch against pitchThreshold.
 */
package me.zalrivo.features.impl.visual;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class PerspectiveFeature extends BaseFeature {

	public PerspectiveFeature() {
		super("Auto Perspective", "visual");
	}
	
	private class_304 perspectiveKeyBinding;
	
	/**
	 * Pitch boundary compared each tick; a pitch exactly equal to it falls on the high side.
	 */
	private int pitchThreshold = 15;

	private boolean inverted = false;

	@Override
	public void init() {
		super.init();

		perspectiveKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304("key.zalrivo.perspective", class_3675.class_307.field_1668, GLFW.GLFW_KEY_M, Zalrivo.MOD_CATEGORY));
	}

	@Override
	public void updateFromConfig() {
		if (Zalrivo.getConfig() == null) {
			setToggle(false);
			return;
		}
		
		boolean enabled = Zalrivo.getConfig().isPerspectiveEnabled();
		pitchThreshold = Zalrivo.getConfig().getPerspectiveThreshold();
		setToggle(enabled);
	}
	
	@Override
	public void tick() {
		class_310 client = class_310.method_1551();

		class_746 player = client.field_1724;

		if (player == null || client.field_1687 == null) {
			return;
		}

		// Read once before the key loop, and every comparison below uses this value rather than
		// re-reading it.
		class_5498 perspective = client.field_1690.method_31044();

		while (perspectiveKeyBinding.method_1436()) {
			if (isEnabled()) {
				inverted = !inverted;

				// Returning ends the tick here, so the pitch check resumes on the next tick.
				return;
			}

			if (perspective != class_5498.field_26665) {
				client.field_1690.method_31043(class_5498.field_26665);

				return;
			}

			client.field_1690.method_31043(class_5498.field_26664);
		}
		
		if (!isEnabled()) 
			return;

		float pitch = player.method_36455();

		// With threshold 15, pitch 20 selects lowPerspective (field_26665 unless inverted), while
		// pitch 15 selects highPerspective.
		class_5498 lowPerspective = inverted ? class_5498.field_26664 : class_5498.field_26665;
		class_5498 highPerspective = inverted ? class_5498.field_26665 : class_5498.field_26664;

		if (pitch > pitchThreshold && perspective != lowPerspective) {
			client.field_1690.method_31043(lowPerspective);
		}
		
		if (pitch <= pitchThreshold && perspective != highPerspective) {
			client.field_1690.method_31043(highPerspective);
		}
	}
}
