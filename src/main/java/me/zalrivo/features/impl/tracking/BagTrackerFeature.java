package me.zalrivo.features.impl.tracking;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.data.models.BossData;
import me.zalrivo.utils.data.models.Item;
import me.zalrivo.utils.data.models.Rarity;
import me.zalrivo.utils.data.persistence.TrackingDataIntegration;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.platform.modcommon.MinecraftClientAudiences;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Counts bag drops, lootbag openings and boss kills into the lifetime stats and pity counters kept
 * by TrackingDataIntegration, and tells the registered callbacks which of the two changed
 * ("lifetime_stats" or "pity_counter").
 */
@Environment(EnvType.CLIENT)
public class BagTrackerFeature {

    /**
     * Callbacks may register or unregister while a notification runs; iteration goes over a
     * snapshot, so this does not throw.
     */
    private static final List<Consumer<String>> dataUpdateCallbacks = new CopyOnWriteArrayList<>();

    /**
     * The boss of the last defeat line; a bag that drops afterwards resets the pity of this boss's
     * items of the bag's rarity. Null until a boss is defeated.
     */
    private static BossData currentBoss = null;

    public static void initialize() {
        Zalrivo.LOGGER.debug("Bag tracker initialized (boss kills, lootbags and bag drops are counted)");
    }

    public static void registerDataUpdateCallback(Consumer<String> callback) {
        dataUpdateCallbacks.add(callback);
    }

    public static void unregisterDataUpdateCallback(Consumer<String> callback) {
        dataUpdateCallbacks.remove(callback);
    }

    /**
     * The boss whose items the pity box lists outside a dungeon.
     */
    public static Optional<BossData> getCurrentBoss() {
        return Optional.ofNullable(currentBoss);
    }

    /**
     * Each opened lootbag is one finished run.
     */
    public static void handleLootbagOpen() {
        TrackingDataIntegration.incrementLifetimeStat("Total Runs");
        notifyCallbacks("lifetime_stats");
    }

    public static void handleRoyalBagDrop() {
        handleBagDrop("Royal", Rarity.ROYAL);
    }

    public static void handleBloodshotBagDrop() {
        handleBagDrop("Bloodshot", Rarity.BLOODSHOT);
    }

    public static void handleCompanionBagDrop() {
        handleBagDrop("Companion", Rarity.COMPANION);
    }

    public static void handleUnholyBagDrop() {
        handleBagDrop("Unholy", Rarity.UNHOLY);
    }

    /**
     * Event bags have no pity, so only the lifetime count moves.
     */
    public static void handleEventBagDrop() {
        TrackingDataIntegration.incrementLifetimeStat("Event");
        notifyCallbacks("lifetime_stats");
    }

    public static void handleVoidboundBagDrop() {
        handleBagDrop("Voidbound", Rarity.VOIDBOUND);
    }

    /**
     * A defeated boss raises the pity of every item it can drop. The line is the boss key printed
     * between the separators; lines that name no boss change nothing.
     */
    public static void handleBossDefeat(String bossLine) {
        // A line naming no known boss leaves currentBoss as it was, so the previous boss keeps its
        // role.
        Optional<BossData> boss = BossData.findByKey(bossLine);
        if (boss.isEmpty()) return;

        currentBoss = boss.get();
        for (Item item : currentBoss.getItems()) {
            TrackingDataIntegration.incrementPityCounter(item.name());
        }
        notifyCallbacks("pity_counter");
    }

    private static void handleBagDrop(String lifetimeStat, Rarity rarity) {
        TrackingDataIntegration.incrementLifetimeStat(lifetimeStat);
        // The lifetime count moves even when no boss is known or no item matches.
        notifyCallbacks("lifetime_stats");

        // A bag before any boss defeat only counts towards lifetime stats.
        if (currentBoss == null) return;

        boolean pityChanged = false;
        for (Item item : currentBoss.getItems()) {
            // Only the current boss's items of the bag's rarity are reset; several items can match
            // one bag.
            if (item.getRarity() != rarity) continue;
            // Read before the reset so the message reports the runs since the last drop. For
            // example, a counter at 14 prints "14 runs" and becomes 0.
            int runs = TrackingDataIntegration.getPityCounter(item.name());
            TrackingDataIntegration.resetPityCounter(item.name());
            pityChanged = true;
            sendDropMessage(item, runs);
        }
        // One pity notification per bag however many items were reset, and none when nothing
        // matched.
        if (pityChanged) {
            notifyCallbacks("pity_counter");
        }
    }

    /**
     * Honours the pity counter's "Drop Message" and "Announce Button" settings; the button puts a
     * share line into the chat box.
     */
    private static void sendDropMessage(Item item, int runs) {
        // Without a loaded config no message is sent.
        if (Zalrivo.getConfig() == null || !Zalrivo.getConfig().isPityDropMessageEnabled()) return;

        StringBuilder message = new StringBuilder();
        message.append("<gradient:#4c2882:#8543a2><bold>Pity</bold></gradient> <dark_gray>»</dark_gray> <white>")
                .append(item.getDisplayName()).append("</white><gray> dropped after </gray><yellow>")
                .append(runs).append("</yellow><gray> runs</gray>");
        if (Zalrivo.getConfig().isPityAnnounceButtonVisible()) {
            message.append(" <click:suggest_command:\"I got ").append(item.getDisplayName()).append(" after ").append(runs)
                    .append(" runs!\"><hover:show_text:\"<green>Click to share in chat!</green>\"><green><b>📩</b></green></hover></click>");
        }

        Audience audience = MinecraftClientAudiences.of().audience();
        audience.sendMessage(MiniMessage.miniMessage().deserialize(message.toString()));
    }

    private static void notifyCallbacks(String updateType) {
        for (Consumer<String> callback : dataUpdateCallbacks) {
            callback.accept(updateType);
        }
    }
}
