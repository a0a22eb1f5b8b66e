/*
 * Holds the options for the Nature's Gift alert: two master toggles for the title and the sound,
 * plus one nested TitleSettings and one nested SoundSettings. The nested objects are built here
 * with the defaults that belong to this feature.
 */
package me.rallevio.api.config;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.NestedConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The title and sound shown when Nature's Gift procs.
 */
@Environment(EnvType.CLIENT)
class NaturesGiftSettings {

    /**
     * Defaults to off, so a new config shows no alert.
     */
    @ConfigField(
            description = "Enabled",
            order = 0
    )
    public boolean enabled = false;

    /**
     * Off by default; it sits beside enabled rather than inside titleSettings.
     */
    @ConfigField(
            name = "Show Title",
            description = "Show a title on screen.",
            order = 1
    )
    public boolean showTitle = false;

    @ConfigField(
            name = "Play Sound",
            description = "Play a sound.",
            order = 2
    )
    public boolean playSound = false;

    /**
     * The TitleSettings constructor supplies the text and the fully opaque colour, and every other
     * title field keeps its class default.
     */
    @ConfigField(
            name = "Title",
            description = "Title settings.",
            order = 3
    )
    @NestedConfig
    public TitleSettings titleSettings = new TitleSettings("\ud83d\udc94 Nature's Gift Popped!", 0xFF880808);

    /**
     * Takes a namespaced Minecraft sound id, while volume and pitch keep the SoundSettings default
     * of 1.0.
     */
    @ConfigField(
            name = "Sound",
            description = "Sound settings.",
            order = 4
    )
    @NestedConfig
    public SoundSettings soundSettings = new SoundSettings("minecraft:item.totem.use");
}
