package me.zalrivo.features.impl.visual;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_7172;

/**
 * Raises the game's gamma option far past the slider's range while fullbright is on (the gamma
 * option keeps such values through MixinSimpleOption), and puts the player's own value back when
 * it goes off. It runs from updateFromConfig and tick alone, since it is never given an init call.
 */
@Environment(EnvType.CLIENT)
public class FullbrightFeature extends BaseFeature {

    private static final double FULLBRIGHT_GAMMA = 16.0;

    /**
     * The player's gamma from before it was raised; null while it is not raised.
     */
    private Double savedGamma = null;

    public FullbrightFeature() {
        super("Fullbright", "visual");
    }

    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() != null) {
            setToggle(Zalrivo.getConfig().fullbright);
        }
    }

    /**
     * Raised only while on the server; leaving it restores the player's value until they return.
     */
    @Override
    public void tick() {
        if (shouldBeActive()) {
            raiseGamma();
        } else {
            restoreGamma();
        }
    }

    @Override
    public void disable() {
        super.disable();
        // Restores at once rather than waiting for the next tick.
        restoreGamma();
    }

    private void raiseGamma() {
        class_7172<Double> gamma = getGammaOption();
        if (gamma == null) return;
        // Saved once per raise, so later ticks do not store 16.0 as the player's value.
        if (savedGamma == null) {
            savedGamma = gamma.method_41753();
        }
        // Set only when different, so the option is not written every tick.
        if (gamma.method_41753() != FULLBRIGHT_GAMMA) {
            gamma.method_41748(FULLBRIGHT_GAMMA);
        }
    }

    private void restoreGamma() {
        // If nothing was raised, the player's gamma is left untouched.
        if (savedGamma == null) return;
        class_7172<Double> gamma = getGammaOption();
        if (gamma == null) return;
        gamma.method_41748(savedGamma);
        // Cleared only after a restore; if the option is unavailable, the saved value is kept for
        // a later tick.
        savedGamma = null;
    }

    private static class_7172<Double> getGammaOption() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1690 != null ? client.field_1690.method_42473() : null;
    }
}
