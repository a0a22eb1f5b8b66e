// Stand-in for the game's Registries: the sound event and item registries.
package net.minecraft;

public final class class_7923 {
    /** SOUND_EVENT: the game's own sounds (those the mod or its settings name, and a few more). */
    public static final class_2378<class_3414> field_41172 = new class_2378<>(null);
    /** ITEM: items are added as the host names them. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_1792::new);

    static {
        // Only these sounds are registered here; the game registers every sound event.
        for (String sound : new String[] {"entity.player.levelup", "entity.experience_orb.pickup", "item.totem.use", "block.note_block.pling",
                "block.note_block.bell", "block.note_block.harp", "entity.warden.heartbeat", "ui.button.click", "entity.arrow.hit_player",
                "block.anvil.land", "entity.villager.no", "entity.item.pickup"}) {
            class_2960 id = class_2960.method_60656(sound);
            field_41172.register(id, class_3414.method_47908(id));
        }
    }

    private class_7923() {
    }
}
