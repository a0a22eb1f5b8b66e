/*
 * Supplies the held weapon to the range base class and loads the weapon range color, range type
 * and line setting from config, gated by the weapon range toggle.
 */
package me.zalrivo.features.impl.combat;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.ItemUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

/**
 * Renders the weapon range when holding a weapon.
 */
@Environment(value = EnvType.CLIENT)
public class WeaponRangeFeature extends BaseItemRangeFeature {


    public WeaponRangeFeature() {
        // The method reference binds the object Zalrivo.getConfig() returns when this constructor
        // runs, so a null config at that point fails construction.
        super(
                "Weapon Range",
                "combat",
                Zalrivo.getConfig()::isWeaponRangeEnabled
        );
    }

    @Override
    protected class_1799 getItem() {
        return ItemUtils.getCurrentPlayerWeapon();
    }

    /**
     * Updates colors from config with enabled check.
     */
    @Override
    protected void updateColorsFromConfig() {
        // Without a config the feature is switched off.
        if (Zalrivo.getConfig() == null) {
            setEnabled(false);
            return;
        }

        boolean enabled = Zalrivo.getConfig().isWeaponRangeEnabled();
        setEnabled(enabled);
        // When disabled, the previous color, type and line settings are left as they were.
        if (!enabled) {
            return;
        }

        this.activeColor = Zalrivo.getConfig().getWeaponRangeColor();
        this.rangeType = Zalrivo.getConfig().getWeaponRangeType();
        this.showLine = Zalrivo.getConfig().isWeaponRangeLineVisible();
    }

}
