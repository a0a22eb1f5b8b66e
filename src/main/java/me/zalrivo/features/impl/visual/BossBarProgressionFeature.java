package me.zalrivo.features.impl.visual;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.zalrivo.features.BaseFeature;
import me.zalrivo.mixins.AccessorBossBars;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_345;

/**
 * Adds each boss bar's progress to its title as a percentage, e.g. "Valerion (42%)". The title the
 * server gave is kept per bar, so the percentage is replaced rather than appended again, and it
 * comes back when the feature is disabled. There is no setting: it is on from startup.
 */
@Environment(EnvType.CLIENT)
public class BossBarProgressionFeature extends BaseFeature {

    /**
     * Per bar: the server's title, and the title this feature last set.
     */
    private final Map<UUID, class_2561> originalNames = new HashMap<>();
    private final Map<UUID, class_2561> appliedNames = new HashMap<>();

    public BossBarProgressionFeature() {
        super("Boss Bar Progression", "visual");
    }

    @Override
    public void init() {
        super.init();
        // This runs at the end of every client tick, apart from tick(), which is empty;
        // shouldBeActive gates it.
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    @Override
    public void updateFromConfig() {
    }

    @Override
    public void tick() {
    }

    @Override
    public void disable() {
        super.disable();
        restoreNames();
    }

    private void onClientTick(class_310 client) {
        if (!shouldBeActive() || client.field_1705 == null) return;

        Map<UUID, class_345> bossBars = ((AccessorBossBars) client.field_1705.method_1740()).getBossBars();
        // Entries for bars the server has removed are dropped, so the maps never hold more than
        // the bars shown.
        originalNames.keySet().retainAll(bossBars.keySet());
        appliedNames.keySet().retainAll(bossBars.keySet());

        for (Map.Entry<UUID, class_345> entry : bossBars.entrySet()) {
            UUID id = entry.getKey();
            class_345 bar = entry.getValue();
            class_2561 current = bar.method_5414();
            // A title other than the one set here is new from the server and becomes the base.
            if (current != appliedNames.get(id)) {
                originalNames.put(id, current);
            }
            // Progress is a fraction that is scaled and rounded; 0.423 gives 42.
            int percent = Math.round(bar.method_5412() * 100.0f);
            class_2561 name = class_2561.method_43473().method_10852(originalNames.get(id)).method_10852(class_2561.method_43470(" (" + percent + "%)"));
            // When the bar still shows this feature's title with the same text, nothing is set, so
            // titles are not replaced every tick. A new percent or a new server title sets it
            // again.
            if (current == appliedNames.get(id) && current.getString().equals(name.getString())) continue;
            bar.method_5413(name);
            appliedNames.put(id, name);
        }
    }

    private void restoreNames() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1705 != null) {
            Map<UUID, class_345> bossBars = ((AccessorBossBars) client.field_1705.method_1740()).getBossBars();
            for (Map.Entry<UUID, class_2561> entry : originalNames.entrySet()) {
                class_345 bar = bossBars.get(entry.getKey());
                // Only a bar still showing this feature's title is reset; a bar the server has
                // renamed since keeps the server's title.
                if (bar != null && bar.method_5414() == appliedNames.get(entry.getKey())) {
                    bar.method_5413(entry.getValue());
                }
            }
        }
        // Both maps are cleared even without a client, so the next activation starts from the
        // server's titles.
        originalNames.clear();
        appliedNames.clear();
    }
}
