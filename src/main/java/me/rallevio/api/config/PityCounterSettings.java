/*
 * Holds client-only settings for a pity counter display as plain public fields. Each field is
 * tagged with @ConfigField so ConfigClass can find it reflectively and sort it by its order value.
 * The top-level fields hold the on/off switch, a text colour and three display toggles, and eight
 * nested objects each carry their own text and value colour. Defaults come from the field
 * initializers; reading, writing and saving are done by code outside this class.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ColorField;
import me.rallevio.api.annotations.widgets.NestedConfig;
import me.rallevio.api.annotations.widgets.ToggleField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
class PityCounterSettings {

    /**
     * Top-level orders run from 0 to 12 with no repeats, and none of these fields sets a category.
     * ConfigClass.getFieldsByCategory therefore puts them all in one group and yields a fixed
     * sequence: enabled, the colour, the three toggles, then the eight groups. Only this field has
     * no name attribute.
     */
    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * Every colour in this class sets includeAlpha to false, while both colours in
     * SessionManagerSettings set it to true.
     */
    @ConfigField(
            name = "Text Colour",
            description = "Customize the colour of the text.",
            order = 1
    )
    @ColorField(includeAlpha = false)
    public int textColor = 0xFF4C2882;

    @ConfigField(
            name = "Drop Message",
            description = "Toggle whether to show the pity drop message.",
            order = 2
    )
    @ToggleField(useSwitch = false)
    public boolean dropMessage = true;

    @ConfigField(
            name = "Announce Button",
            description = "Toggle whether to show the announce button.",
            order = 3
    )
    @ToggleField(useSwitch = false)
    public boolean announceButton = true;

    @ConfigField(
            name = "Compact Mode",
            description = "Toggle whether to change the HUD to compact mode.",
            order = 4
    )
    @ToggleField(useSwitch = false)
    public boolean compactMode = false;

    /**
     * Each group object is created by its field initializer, so it is never null on a freshly
     * constructed instance. ConfigClass caches only the fields declared directly on the class it
     * wraps. When it wraps this class, each group shows up as one field, and its two colours stay
     * inside that object.
     */
    @ConfigField(
            name = "Irradiated",
            description = "Irradiated",
            order = 5
    )
    @NestedConfig
    public Irradiated irradiated = new Irradiated();

    /**
     * This is an inner class, not a static nested one, so each instance holds a reference to its
     * enclosing PityCounterSettings; the field initializer above supplies it.
     */
    @Environment(EnvType.CLIENT)
    class Irradiated {
        /**
         * These orders restart at 1 and only rank the two colours of one group against each other,
         * not against the outer fields.
         */
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFF1ECB19;

        /**
         * Every group's value colour has the same default; only the text colours differ from group
         * to group.
         */
        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }

    @ConfigField(
            name = "Gilded",
            description = "Gilded",
            order = 6
    )
    @NestedConfig
    public Gilded gilded = new Gilded();

    /**
     * This is also an inner class, so an instance can only be made through an enclosing
     * PityCounterSettings, as the initializer above does. ConfigClass(Class) cannot build one on
     * its own: getDeclaredConstructor() finds no no-argument constructor, and that constructor
     * rethrows the failure as a RuntimeException unless a cached copy already exists.
     */
    @Environment(EnvType.CLIENT)
    class Gilded {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFFDF5320;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }


    /**
     * A new group needs an order value that no other top-level field uses. Ties fall back to the
     * unspecified iteration order of ConfigClass's field map.
     */
    @ConfigField(
            name = "Royal",
            description = "Royal",
            order = 7
    )
    @NestedConfig
    public Royal royal = new Royal();

    @Environment(EnvType.CLIENT)
    class Royal {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFFAA00AA;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }


    @ConfigField(
            name = "Bloodshot",
            description = "Bloodshot",
            order = 8
    )
    @NestedConfig
    public Bloodshot bloodshot = new Bloodshot();

    @Environment(EnvType.CLIENT)
    class Bloodshot {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFFAA0000;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }


    @ConfigField(
            name = "Voidbound",
            description = "Voidbound",
            order = 9
    )
    @NestedConfig
    public Voidbound voidbound = new Voidbound();

    @Environment(EnvType.CLIENT)
    class Voidbound {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFF421B6E;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }


    @ConfigField(
            name = "Unholy",
            description = "Unholy",
            order = 10
    )
    @NestedConfig
    public Unholy unholy = new Unholy();

    @Environment(EnvType.CLIENT)
    class Unholy {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFFBFBCD8;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }


    @ConfigField(
            name = "Companion",
            description = "Companion",
            order = 11
    )
    @NestedConfig
    public Companion companion = new Companion();

    @Environment(EnvType.CLIENT)
    class Companion {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFFAE9000;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }


    @ConfigField(
            name = "Rune",
            description = "Rune",
            order = 12
    )
    @NestedConfig
    public Rune rune = new Rune();

    @Environment(EnvType.CLIENT)
    class Rune {
        @ConfigField(
                name = "Text Colour",
                description = "Customize the colour of the text.",
                order = 1
        )
        @ColorField(includeAlpha = false)
        public int textColor = 0xFF616161;

        @ConfigField(
                name = "Value Colour",
                description = "Customize the colour of the value.",
                order = 2
        )
        @ColorField(includeAlpha = false)
        public int valueColor = 0xFFFFFFFF;
    }
}
