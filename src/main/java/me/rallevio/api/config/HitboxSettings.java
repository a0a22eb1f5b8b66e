/*
 * Holds the hitbox options: an enabled switch and four nested EntityHitbox groups for yourself,
 * other players, mobs and dropped items, in order 0 to 4. Each group is its own object with its
 * own default colour, so changing one kind never changes another. The class is public, but
 * EntityHitbox is package-private.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.NestedConfig;
import me.rallevio.api.annotations.widgets.SliderField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Draws hitboxes, per kind of entity.
 */
@Environment(EnvType.CLIENT)
public class HitboxSettings {

    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * Each kind starts with Show Hitbox off, so on a fresh instance turning on the top-level
     * switch alone draws no hitbox of any kind.
     */
    @ConfigField(
            name = "Yourself",
            description = "Your own hitbox.",
            order = 1
    )
    @NestedConfig
    public EntityHitbox yourself = new EntityHitbox(0xFF4C2882);

    @ConfigField(
            name = "Players",
            description = "Hitboxes of other players.",
            order = 2
    )
    @NestedConfig
    public EntityHitbox players = new EntityHitbox(0xFF283582);

    @ConfigField(
            name = "Mobs",
            description = "Hitboxes of mobs.",
            order = 3
    )
    @NestedConfig
    public EntityHitbox mobs = new EntityHitbox(0xFFB23939);

    @ConfigField(
            name = "Items",
            description = "Hitboxes of dropped items.",
            order = 4
    )
    @NestedConfig
    public EntityHitbox items = new EntityHitbox(0xFF39B293);

    /**
     * The hitbox settings of one kind of entity, each with its own default colour.
     */
    @Environment(EnvType.CLIENT)
    static class EntityHitbox {
        @ConfigField(
                name = "Show Hitbox",
                description = "Draw the hitbox.",
                order = 1
        )
        public boolean toggleHitbox = false;

        @ConfigField(
                name = "Colour",
                description = "Customize the colour of the hitbox.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int colour;

        /**
         * A float field, while the slider bounds are doubles; 0 to 1 in steps of 0.05, and the
         * default 0.35 is 7 steps above 0.
         */
        @ConfigField(
                name = "Opacity",
                description = "Change the opacity of the hitbox.",
                order = 3
        )
        @SliderField(
                min = 0.0,
                max = 1.0,
                step = 0.05,
                decimals = 2
        )
        public float opacity = 0.35f;

        /**
         * Only colour comes from the argument; toggleHitbox and opacity keep their initialiser
         * defaults, false and 0.35.
         */
        EntityHitbox(int colour) {
            this.colour = colour;
        }
    }
}
