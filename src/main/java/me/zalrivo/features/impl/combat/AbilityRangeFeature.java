/*
 * Range display for the held ability item: it returns ItemUtils' current ability stack to the base
 * class and copies colour, range type and line visibility from config.
 */
package me.zalrivo.features.impl.combat;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.ItemUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public class AbilityRangeFeature extends BaseItemRangeFeature {

    public AbilityRangeFeature() {
        // The config method reference is bound here, so Zalrivo.getConfig() must be non-null
        // when this is constructed, or construction throws.
        super("Ability Range", "combat", Zalrivo.getConfig()::isAbilityRangeEnabled);
    }

    @Override
    protected class_1799 getItem() {
        return ItemUtils.getCurrentPlayerAbility();
    }

    /**
     * Turns the feature off when config is missing or disabled. In both cases it returns before
     * reading colours, so the previous colour, type and line settings stay in place.
     */
    @Override
    protected void updateColorsFromConfig() {
        if (Zalrivo.getConfig() == null) {
            setEnabled(false);
            return;
        }

        boolean enabled = Zalrivo.getConfig().isAbilityRangeEnabled();
        setEnabled(enabled);
        if (!enabled) return;

        this.activeColor = Zalrivo.getConfig().getAbilityRangeColor();
        this.rangeType = Zalrivo.getConfig().getAbilityRangeType();
        this.showLine = Zalrivo.getConfig().isAbilityRangeLineVisible();
    }
}
