/*
 * Holds per-axis scale factors and a scale-everyone flag that other code reads through the
 * getters. tick re-syncs the toggle and the three scales from config on every tick, and calls
 * setToggle and setScale only when a value differs from what is held.
 */
package me.zalrivo.features.impl.visual;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PlayerSizeFeature extends BaseFeature {

	public PlayerSizeFeature() {
		super("Player Size", "visual");
	}
	
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private double scaleZ = 1.0;
	
	/**
	 * Not read from config; it stays true unless setScaleEveryone changes it.
	 */
	private boolean scaleEveryone = true;

	@Override
	public void updateFromConfig() {
		if (Zalrivo.getConfig() == null) 
		    return;
		
		setToggle(Zalrivo.getConfig().isPlayerSizeEnabled());
		
		double x = Zalrivo.getConfig().getPlayerSizeX();
		double y = Zalrivo.getConfig().getPlayerSizeY();
		double z = Zalrivo.getConfig().getPlayerSizeZ();
		setScale(x, y, z);
	}
	
	@Override
	public void tick() {
		if (Zalrivo.getConfig() != null) {
			boolean shouldEnable = Zalrivo.getConfig().isPlayerSizeEnabled();
			if (shouldEnable != this.enabled) {
				this.setToggle(shouldEnable);
			}
			
			double x = Zalrivo.getConfig().getPlayerSizeX();
			double y = Zalrivo.getConfig().getPlayerSizeY();
			double z = Zalrivo.getConfig().getPlayerSizeZ();
			// Exact double comparison; a change on any one axis rewrites all three.
			if (x != scaleX || y != scaleY || z != scaleZ) {
				setScale(x, y, z);
			}
		}
	}
	
	public boolean shouldScaleEveryone() {
		return scaleEveryone;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getScaleZ() {
		return scaleZ;
	}
	
	/**
	 * Stores the values as given, with no range check.
	 */
	public void setScale(double x, double y, double z) {
		this.scaleX = x;
		this.scaleY = y;
		this.scaleZ = z;
	}

	public void setScaleEveryone(boolean value) {
		this.scaleEveryone = value;
	}
}
