package me.zalrivo.features.impl.tracking.tracking_display.widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zalrivo.features.impl.tracking.BagTrackerFeature;
import me.zalrivo.features.impl.tracking.tracking_display.config.TrackingConfigHandler;
import me.zalrivo.features.impl.tracking.tracking_display.data.TrackingDataManager;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.data.models.BossData;
import me.zalrivo.utils.data.models.DungeonData;
import me.zalrivo.utils.data.models.Item;
import me.rallevio.api.config.ZalrivoConfig;
import me.rallevio.api.ui.widgets.standard.BoxWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Builds the two tracking boxes, "Lifetime Stats" and "Pity Counters", and refreshes their rows
 * from the data manager. The lists are never null and each holds at most one box.
 */
@Environment(EnvType.CLIENT)
public class TrackingWidgetFactory {

    private final TrackingDataManager dataManager;
    /**
     * Created here rather than passed in, so each factory has its own handler.
     */
    private final TrackingConfigHandler configHandler = new TrackingConfigHandler();
    private final List<BoxWidget> lifetimeStatsWidgets = new ArrayList<>();
    private final List<BoxWidget> pityCounterWidgets = new ArrayList<>();

    public TrackingWidgetFactory(TrackingDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Applies the configured colours to the boxes built so far.
     */
    public void init() {
        // Only boxes that already exist get the colours; before initializeWidgets the lists are
        // empty.
        configHandler.updateVisualSettings(lifetimeStatsWidgets, pityCounterWidgets);
    }

    public void initializeWidgets(ZalrivoConfig config) {
        // Clearing first means a repeated call leaves one box in each list instead of adding a
        // second.
        clearWidgets();
        lifetimeStatsWidgets.add(new BoxWidget("Lifetime Stats"));
        pityCounterWidgets.add(new BoxWidget("Pity Counters"));
        // The rows are filled at once, so new boxes carry current values without waiting for a
        // refresh.
        updateLifetimeStatsData(config);
        updatePityCounterData();
    }

    public List<BoxWidget> getLifetimeStatsWidgets() {
        // This returns the live list, not a copy, so clearWidgets and initializeWidgets change
        // what the caller holds.
        return lifetimeStatsWidgets;
    }

    public List<BoxWidget> getPityCounterWidgets() {
        return pityCounterWidgets;
    }

    /**
     * One row per lifetime stat switched on in the config; the labels double as the stat keys and
     * as the renderer's icon keys.
     */
    public void updateLifetimeStatsData(ZalrivoConfig config) {
        // Rebuilds the box after clearWidgets, so get(0) below always exists.
        if (lifetimeStatsWidgets.isEmpty()) {
            lifetimeStatsWidgets.add(new BoxWidget("Lifetime Stats"));
        }
        // The rows are built in a fresh list and replace the box's rows whole, so a stat switched
        // off disappears on the next refresh.
        List<BoxWidget.BoxEntry> entries = new ArrayList<>();
        addLifetimeEntry(entries, config.isLifetimeCompanionEnabled(), "Companion");
        addLifetimeEntry(entries, config.isLifetimeRoyalEnabled(), "Royal");
        addLifetimeEntry(entries, config.isLifetimeBloodshotEnabled(), "Bloodshot");
        addLifetimeEntry(entries, config.isLifetimeVoidboundEnabled(), "Voidbound");
        addLifetimeEntry(entries, config.isLifetimeUnholyEnabled(), "Unholy");
        addLifetimeEntry(entries, config.isLifetimeEventEnabled(), "Event");
        addLifetimeEntry(entries, config.isLifetimeTotalRunsEnabled(), "Total Runs");
        lifetimeStatsWidgets.get(0).setEntries(entries);
    }

    private void addLifetimeEntry(List<BoxWidget.BoxEntry> entries, boolean shown, String label) {
        if (shown) {
            // The label is also the stat key, so renaming a label here changes which stat is read.
            entries.add(new BoxWidget.BoxEntry(label, String.valueOf(dataManager.getLifetimeStat(label)), null, null));
        }
    }

    /**
     * Rows for the items of the dungeon the player is in, or else of the last defeated boss; no
     * rows when neither is known, which the renderer shows as "No boss detected".
     */
    public void updatePityCounterData() {
        if (pityCounterWidgets.isEmpty()) {
            pityCounterWidgets.add(new BoxWidget("Pity Counters"));
        }
        List<BoxWidget.BoxEntry> entries = new ArrayList<>();
        for (Item item : getCurrentItems()) {
            // An item without a texture path gets a null texture.
            class_2960 texture = item.getTexturePath() != null ? class_2960.method_12829(item.getTexturePath()) : null;
            // The counter is looked up by the item's name(), while the row shows its display name.
            entries.add(new BoxWidget.BoxEntry(item.getDisplayName(), String.valueOf(dataManager.getPityCounter(item.name())), texture, item.getRarity()));
        }
        pityCounterWidgets.get(0).setEntries(entries);
    }

    /**
     * Rustborn Kingdom and Celestials Province list the drops of all their bosses, as the pity
     * command does; an item shared by two bosses is listed once.
     */
    private List<Item> getCurrentItems() {
        // The area is "" when unknown.
        DungeonData dungeon = DungeonData.findByKey(LocalAPI.getCurrentCharacterArea());
        List<Item> items = new ArrayList<>();
        if (dungeon == DungeonData.RUSTBORN_KINGDOM) {
            items.addAll(Arrays.asList(BossData.VALERION.getItems()));
            items.addAll(Arrays.asList(BossData.NEBULA.getItems()));
            items.addAll(Arrays.asList(BossData.OPHANIM.getItems()));
        } else if (dungeon == DungeonData.CELESTIALS_PROVINCE) {
            items.addAll(Arrays.asList(BossData.ASMODEUS.getItems()));
            items.addAll(Arrays.asList(BossData.SERAPHIM.getItems()));
        } else if (dungeon != null) {
            items.addAll(Arrays.asList(dungeon.finalBoss.getItems()));
        } else {
            // Outside a dungeon the rows come from BagTrackerFeature's current boss; with no boss
            // the list is empty.
            BagTrackerFeature.getCurrentBoss().ifPresent(boss -> items.addAll(Arrays.asList(boss.getItems())));
        }
        // distinct() compares with equals, so an item shared by two bosses stays once, at its
        // first position, and the order of the boss lists is kept.
        return items.stream().distinct().toList();
    }

    /**
     * The update methods add a fresh box on their next call.
     */
    public void clearWidgets() {
        lifetimeStatsWidgets.clear();
        pityCounterWidgets.clear();
    }
}
