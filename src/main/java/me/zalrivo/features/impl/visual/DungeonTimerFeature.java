/*
 * Times a dungeon run on the client and draws the result as a HUD block. It is driven by
 * dungeon-start and boss-defeat events plus a per-tick dimension watcher. All run state sits in
 * static fields, so the static render and disableTimer read and clear the same state that the
 * instance's event handlers write. onDungeonSpawned resets the state and stamps a nanoTime start.
 * onBossDefeated records splits for the two multi-boss dungeons; on the final boss it freezes the
 * time, posts chat messages and updates personal bests. Leaving a dungeon dimension clears the
 * run, while entering one schedules a delayed restart or a Rustborn Kingdom block scan.
 */
package me.zalrivo.features.impl.visual;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.zalrivo.Zalrivo;
import me.zalrivo.events.api.realm.BossDefeatedEventHandler;
import me.zalrivo.events.api.realm.DungeonStartedEventHandler;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.PersonalBestManager;
import me.zalrivo.utils.data.models.BossData;
import me.zalrivo.utils.data.models.DungeonData;
import me.zalrivo.utils.data.persistence.TrackingDataIntegration;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;
import me.rallevio.api.config.ZalrivoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.platform.modcommon.MinecraftClientAudiences;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class DungeonTimerFeature extends BaseFeature implements
        DungeonStartedEventHandler,
        BossDefeatedEventHandler {

    /**
     * The handlers are held as fields so that init registers these method references. Each one
     * points at this instance's own override of the interface it implements.
     */
    private final DungeonStartedEventHandler dungeonStartedHandler = this::onDungeonSpawned;
    private final BossDefeatedEventHandler bossDefeatedHandler = this::onBossDefeated;
    private final ClientTickEvents.EndTick tickHandler = this::onClientTick;

    /**
     * timerActive means a run is counting. dungeonCompleted means the final boss fell, and getTime
     * then returns the frozen finalCompletionTime. Completion sets them to false and true
     * respectively, and disableTimer clears both.
     */
    private static boolean timerActive = false;
    private static boolean dungeonCompleted = false;
    private static DungeonData currentDungeon = null;
    private static BossData currentFinalBoss = null;
    /**
     * This is the System.nanoTime stamp of the run start. rewindToIndex backdates it so the clock
     * resumes from a kept split. getCurrentTimer reads zero as no run, and disableTimer leaves the
     * stamp as it is.
     */
    private static long dungeonStartTime = 0;
    /**
     * Holds the whole-run time in seconds, captured when the final boss is defeated.
     */
    private static float finalCompletionTime = 0;

    @Environment(EnvType.CLIENT)
    private static class BossDefeat {
        final BossData boss;
        final float totalTime;
        final float splitTime;
        final boolean wasNewPB;
        final float oldPB;
        BossDefeat(BossData boss, float totalTime, float splitTime, boolean wasNewPB, float oldPB) {
            this.boss = boss;
            this.totalTime = totalTime;
            this.splitTime = splitTime;
            this.wasNewPB = wasNewPB;
            this.oldPB = oldPB;
        }
    }
    /**
     * Splits in the order they were recorded. For Rustborn Kingdom the list size is the index of
     * the part in progress (0 Valerion, 1 Nebula, 2 Ophanim). getCurrentSplitName,
     * getActiveSplitBoss and handleRustbornProgression all rely on that.
     */
    private static final List<BossDefeat> bossDefeats = new ArrayList<>();
    /**
     * totalTime of the latest split, or 0 with none. Each new split is the live clock minus this
     * value.
     */
    private static float lastBossTime = 0;

    private static CompletableFuture<Void> timerTask = null;

    /**
     * render refreshes this string at most once per PERSONAL_BEST_UPDATE_INTERVAL_MS, so drawing a
     * frame does not query PersonalBestManager each time.
     */
    private static String cachedPersonalBestString = "None";
    private static long lastPersonalBestUpdate = 0;
    private static final long PERSONAL_BEST_UPDATE_INTERVAL_MS = 1000;

    public DungeonTimerFeature() {
        super("Dungeon Timer", "dungeon");
        initializeHUDPlacement();
    }

    @Override
    public void init() {
        super.init();
        // Without these registrations no start, boss or tick event reaches this class, and the
        // timer never runs.
        DungeonStartedEventHandler.EVENT.register(dungeonStartedHandler);
        BossDefeatedEventHandler.EVENT.register(bossDefeatedHandler);
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
        logFeatureAction("initialized", "event handlers registered");
    }

    /**
     * A stored placement of exactly (10, 10) is treated as unset: it is moved to (120, 14) and the
     * HUD is made visible. Any other stored position is kept unchanged.
     */
    private void initializeHUDPlacement() {
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("dungeonTimer");
        if (placement.getX() == 10 && placement.getY() == 10) {
            UIStateIntegration.updateHUDPlacement("dungeonTimer", 120, 14);
            UIStateIntegration.setHUDVisibility("dungeonTimer", true);
        }
    }

    @Override
    public void enable() {
        super.enable();
    }

    @Override
    public void disable() {
        super.disable();
        // Clears only when a run is counting or a completed result is still shown, so the log line
        // marks an actual drop of run state.
        if (timerActive || dungeonCompleted) {
            disableTimer();
            logFeatureAction("timer_stopped", "due to feature being disabled");
        }
    }

    @Override
    public void updateFromConfig() {
        // The step is skipped while no config is loaded. A failing config read goes to handleError
        // instead of escaping to the caller.
        if (Zalrivo.getConfig() != null) {
            try {
                boolean configEnabled = Zalrivo.getConfig().isDungeonTimerEnabled();
                setToggle(configEnabled);
                logFeatureAction("config_updated", "enabled = " + configEnabled);
            } catch (Exception e) {
                handleError("config update", e);
            }
        }
    }

    @Override
    public void tick() {
        super.init();
    }

    /**
     * Dimension-watch state shared by onClientTick and handleDimensionChange.
     * checkDimensionChangeTicks is one countdown used by whichever pending check is set.
     * lastDetectedPart is the Rustborn part the run was last placed in.
     */
    private static class_2960 lastDimension = null;
    private static boolean pendingRustbornPartCheck = false;
    private static boolean pendingDungeonRestartCheck = false;
    private static int checkDimensionChangeTicks = 0;
    private static String lastDetectedPart = "Unknown";

    /**
     * Runs every client tick. It first compares the current dimension key with the last one seen
     * using !=, then counts down whichever delayed check is pending.
     */
    private void onClientTick(class_310 client) {
        if (client == null) return;
        if (client.field_1687 != null) {
            class_2960 currentDimKey = client.field_1687.method_27983().method_29177();
            if (lastDimension != currentDimKey) {
                // The first world seen after none only records its key, so joining a world is not
                // handled as a dimension change.
                if (lastDimension != null) {
                    handleDimensionChange(lastDimension, currentDimKey);
                }
                lastDimension = currentDimKey;
            }
        } else {
            // With no world loaded the key is forgotten, so the next world to load counts as a
            // first sighting.
            lastDimension = null;
        }
        // The countdown is set to 40 on the tick that detects the change and is decremented on
        // that tick and the 39 after it. The check therefore runs 40 ticks later. If the Rustborn
        // flag is set but the timer has stopped, the flag stays set and the restart branch is
        // tried instead.
        if (pendingRustbornPartCheck && timerActive) {
            if (checkDimensionChangeTicks > 0) {
                checkDimensionChangeTicks--;
            } else {
                pendingRustbornPartCheck = false;
                if (client.field_1724 != null && client.field_1687 != null) {
                    checkRustbornPart(client.field_1687, client.field_1724);
                }
            }
        } else if (pendingDungeonRestartCheck) {
            if (checkDimensionChangeTicks > 0) {
                checkDimensionChangeTicks--;
            } else {
                pendingDungeonRestartCheck = false;
                if (client.field_1724 != null && client.field_1687 != null) {
                    // Fires the start event again for the area LocalAPI reports, so every
                    // registered listener, this one included, sees a fresh start. An area key with
                    // no matching dungeon gives null, and nothing starts.
                    DungeonData dungeon = DungeonData.findByKey(LocalAPI.getCurrentCharacterArea());
                    if (dungeon != null) DungeonStartedEventHandler.EVENT.invoker().onDungeonSpawned(dungeon);
                }
            }
        }
    }

    /**
     * Called only when both the old and new dimension are known. Any non-dungeon target ends the
     * run. In Rustborn Kingdom a part scan is scheduled. Otherwise the run is cleared and a
     * restart scheduled, unless the change came within 3 seconds of the start.
     */
    private void handleDimensionChange(class_2960 oldDim, class_2960 newDim) {
        String newDimId = newDim.toString();
        // Dungeon worlds are recognised only by the substring telos:dungeon in the namespaced id.
        // Moving to any id without it clears the run, even in the middle of a fight.
        if (!newDimId.contains("telos:dungeon")) {
            disableTimer();
            logFeatureAction("timer_reset", "left dungeon world to " + newDimId);
            return;
        }
        // In Rustborn Kingdom a dimension change is read as a possible part transition. The timer
        // keeps running, and checkRustbornPart decides 40 ticks later.
        if (currentDungeon == DungeonData.RUSTBORN_KINGDOM) {
            pendingRustbornPartCheck = true;
            checkDimensionChangeTicks = 40;
            return;
        }
        // 3_000_000_000 ns is 3 s. A change landing that soon after onDungeonSpawned, such as the
        // move into the run itself, leaves the run untouched.
        long timeSinceStart = System.nanoTime() - dungeonStartTime;
        if (timeSinceStart < 3_000_000_000L) {
            return;
        }
        disableTimer();
        System.out.println("hey there we're actually still in a dungeon yoo");
        // Dimension changes into a dungeon world after the 3s grace period, from the hub or from
        // another dungeon, are treated as a possible fresh run: the timer is cleared here and a
        // new start is fired from onClientTick 40 ticks later.
        if (oldDim.toString().contains("telos:dungeon")) {
            System.out.println("but we came from dungeon dimension, so we should check for a new spawn in case of weird teleport shenanigans");
        }
        // onClientTick counts checkDimensionChangeTicks down and then fires a start for the area
        // reported at that moment.
        pendingDungeonRestartCheck = true;
        checkDimensionChangeTicks = 40;
        logFeatureAction("timer_reset", "dimension changed, resetting normal dungeon timer");
    }

    // Detects the current Rustborn Kingdom part from the blocks around the player
    private void checkRustbornPart(class_638 world, class_746 player) {
        // Checked again because the run may have ended or changed during the 40-tick wait.
        if (!timerActive || currentDungeon != DungeonData.RUSTBORN_KINGDOM)
            return;
        // Scans an 11 by 7 by 11 box, 847 positions in all, offset from the player's block
        // position.
        class_2338 center = player.method_24515();
        boolean hasMossy = false;
        boolean hasAndesite = false;
        boolean hasDeepslate = false;
        for (int x = -5; x <= 5; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -5; z <= 5; z++) {
                    class_2338 pos = center.method_10069(x, y, z);
                    class_2248 block = world.method_8320(pos).method_26204();
                    // Because of the else-if chain, each position sets at most one flag, but flags
                    // build up across the whole box.
                    if (block == class_2246.field_10065 || block == class_2246.field_9989) hasMossy = true;
                    else if (block == class_2246.field_10115) hasAndesite = true;
                    else if (block == class_2246.field_28900) hasDeepslate = true;
                }
            }
        }
        // When several kinds are found, hasDeepslate wins over hasAndesite, which wins over
        // hasMossy. One matching block anywhere in range is enough to decide the part.
        String detectedPart = "Unknown";
        if (hasDeepslate) detectedPart = "Ophanim";
        else if (hasAndesite) detectedPart = "Nebula";
        else if (hasMossy) detectedPart = "Valerion";

        // No marker block was found, so the run is left as it is rather than moved to a guessed
        // part.
        if (detectedPart.equals("Unknown")) return;

        handleRustbornProgression(detectedPart);
    }

    /**
     * Compares the detected part's index with lastDetectedPart's. The same part means it was
     * restarted, so its split and any later splits are dropped. One step forward records the part
     * being left if its boss event never arrived. A step back rewinds to the earlier part, and a
     * skip such as Valerion to Ophanim ends the run.
     */
    private void handleRustbornProgression(String detectedPart) {
        int newIndex = getPartIndex(detectedPart);
        if (newIndex == -1) return;
        // currentIndex is -1 when lastDetectedPart is Unknown. In that case only Valerion (0)
        // counts as the next step, and the size check below can never force a split.
        int currentIndex = getPartIndex(lastDetectedPart);
        if (detectedPart.equals(lastDetectedPart)) {
            rewindToIndex(newIndex);
            logFeatureAction("rustborn_restart", "restarted part " + detectedPart);
        } else if (newIndex == currentIndex + 1) {
            // Example: at Valerion with no splits recorded, seeing Nebula forces a Valerion split.
            // If the boss event already added that entry, size is 1 and no duplicate is made.
            if (bossDefeats.size() <= currentIndex) {
                forceSplit(lastDetectedPart);
            }
            lastDetectedPart = detectedPart;
            logFeatureAction("rustborn_progress", "moved to " + detectedPart);
        } else if (newIndex < currentIndex) {
            rewindToIndex(newIndex);
            lastDetectedPart = detectedPart;
            logFeatureAction("rustborn_backward", "went backward and restarted part " + detectedPart);
        } else {
            disableTimer();
            logFeatureAction("timer_reset", "out of order Rustborn part: got " + detectedPart);
        }
    }

    private int getPartIndex(String part) {
        return switch (part) {
            case "Valerion" -> 0;
            case "Nebula" -> 1;
            case "Ophanim" -> 2;
            default -> -1;
        };
    }

    /**
     * Trims bossDefeats to exactly targetIndex entries and backdates the start so the clock
     * resumes at the last kept total. Example: with splits at 100 s and 250 s and a target of 1,
     * the 250 s entry goes, lastBossTime becomes 100, and the clock reads 100 s at once. It also
     * reactivates a completed run.
     */
    private void rewindToIndex(int targetIndex) {
        while (bossDefeats.size() > targetIndex) {
            bossDefeats.remove(bossDefeats.size() - 1);
        }
        if (bossDefeats.isEmpty()) {
            lastBossTime = 0;
        } else {
            lastBossTime = bossDefeats.get(bossDefeats.size() - 1).totalTime;
        }
        // The product is computed in float before the cast to long, so the offset carries float
        // precision rather than exact nanoseconds.
        dungeonStartTime = System.nanoTime() - (long)(lastBossTime * 1_000_000_000L);
        dungeonCompleted = false;
        timerActive = true;
    }

    /**
     * Finds the boss whose label matches the part name, ignoring case, and runs it through
     * onBossDefeated as if the event had fired. If no boss matches, no split is recorded.
     */
    private void forceSplit(String partLabel) {
        BossData boss = null;
        try {
            for (BossData b : BossData.values()) {
                if (b.getLabel().equalsIgnoreCase(partLabel)) { boss = b; break; }
            }
        } catch (Exception ignored) {}
        if (boss != null) {
            onBossDefeated(boss);
        }
    }

    @Override
    public void onDungeonSpawned(DungeonData dungeonType) {
        Zalrivo.LOGGER.info("DungeonTimerFeature.onDungeonSpawned called for: {}, enabled: {}", dungeonType.areaName, isEnabled());
        if (!isEnabled()) {
            Zalrivo.LOGGER.info("DungeonTimerFeature is disabled, returning");
            return;
        }
        if (timerActive) {
            Zalrivo.LOGGER.warn("Attempted to start new timer while one was active! Overwriting previous timer.");
        }

        timerActive = true;
        dungeonCompleted = false;
        finalCompletionTime = 0;
        currentDungeon = dungeonType;
        currentFinalBoss = dungeonType.finalBoss;
        lastBossTime = 0;
        bossDefeats.clear();
        // Rustborn runs begin in their first part, so the first block scan compares against
        // Valerion. Other dungeons use Unknown.
        lastDetectedPart = dungeonType == DungeonData.RUSTBORN_KINGDOM ? "Valerion" : "Unknown";
        Zalrivo.LOGGER.info("dungeon " + dungeonType.areaName + " has spawned");

        dungeonStartTime = System.nanoTime();
        Zalrivo.LOGGER.info("Dungeon timer started using efficient time-based timing");
        // Fills the cache now and sets the stamp to zero, so render's next time check passes
        // immediately and refreshes it.
        cachedPersonalBestString = getCurrentPersonalBestString();
        lastPersonalBestUpdate = 0;
    }

    public static boolean getTimerActive() {
        return timerActive;
    }

    /**
     * Returns the frozen time after completion and the live clock otherwise. The HUD reads the run
     * time through this method.
     */
    public static float getTime() {
        if (dungeonCompleted) {
            return finalCompletionTime;
        }
        return getCurrentTimer();
    }

    /**
     * Returns the seconds since dungeonStartTime, measured with the monotonic nanoTime clock. For
     * example, a 90_500_000_000 ns gap gives 90.5. disableTimer does not reset the stamp, so
     * direct callers still see the time since the last start.
     */
    private static float getCurrentTimer() {
        if (dungeonStartTime == 0) {
            return 0.0f;
        }
        long currentTime = System.nanoTime();
        long elapsedNanos = currentTime - dungeonStartTime;
        return elapsedNanos / 1_000_000_000.0f;
    }
    private static float getFinalCompletionTime() {
        if (dungeonStartTime == 0) {
            return 0.0f;
        }
        return finalCompletionTime;
    }

    /**
     * Uses wall-clock milliseconds only to pace the refresh. Because the stamp is 0 at a start,
     * the first call always refreshes.
     */
    private static void updatePersonalBestCache() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPersonalBestUpdate >= PERSONAL_BEST_UPDATE_INTERVAL_MS) {
            cachedPersonalBestString = getCurrentPersonalBestString();
            lastPersonalBestUpdate = currentTime;
        }
    }

    /**
     * Whole-second live clock with no decimals. It reads getCurrentTimer, so after completion it
     * keeps counting instead of showing the frozen time.
     */
    public static String getTimeStringFormatted() {
        // Rounded to whole seconds before the split, so 119.6s shows 02m00s, not 01m60s.
        float currentTimer = Math.round(getCurrentTimer());
        int minutes = (int) (currentTimer / 60);
        // Float remainder, e.g. 125s gives minutes 2 and seconds 5.
        float seconds = currentTimer % 60;

        if (minutes == 0) {
            // Under a minute only bare seconds are shown, for example 45s. From a minute on, both
            // fields are zero-padded.
            return String.format("%.0fs", seconds);
        } else {
            return String.format("%02dm%02.0fs", minutes, seconds);
        }
    }

    public static String getTimeStringFormattedWithDecimals() {
        return PersonalBestManager.formatTimeWithDecimals(getCurrentTimer());
    }

    /**
     * Unlike getTimeStringFormattedWithDecimals, this goes through getTime, so the HUD value stops
     * at the completion time.
     */
    private static String getTimeStringForHUD() {
        return PersonalBestManager.formatTimeWithDecimals(getTime());
    }

    private String formatTimeWithDecimals(float timeInSeconds) {
        return PersonalBestManager.formatTimeWithDecimals(timeInSeconds);
    }

    /**
     * Strips § colour and format codes before measuring, then centres the text in a 47-character
     * width after a fixed three-space indent. A 21-character name gets (47 - 21) / 2 = 13 spaces,
     * 16 in all. Text of 46 characters or more gets only the indent.
     */
    private String centerText(String text) {
        int chatWidth = 53 - 6;
        String cleanText = text.replaceAll("§[0-9a-fk-or]", "");
        int textLength = cleanText.length();
        int spacesNeeded = (chatWidth - textLength) / 2;
        if (spacesNeeded > 0) {
            String spaces = " ".repeat(spacesNeeded);
            return "   " + spaces + text;
        }
        return "   " + text;
    }

    /**
     * Same centring over a 58-character width, used for the longer pity line. For example, 30
     * visible characters get 14 spaces plus the indent.
     */
    private String centerPityText(String text) {
        int chatWidth = 64 - 6;
        String cleanText = text.replaceAll("§[0-9a-fk-or]", "");
        int textLength = cleanText.length();
        int spacesNeeded = (chatWidth - textLength) / 2;
        if (spacesNeeded > 0) {
            String spaces = " ".repeat(spacesNeeded);
            return "   " + spaces + text;
        }
        return "   " + text;
    }

    /**
     * Reads pity counters from TrackingDataIntegration under fixed keys for four dungeons. Every
     * other dungeon gets an empty string, which every caller here treats as no line.
     */
    private String buildPityCounterLine(DungeonData dungeon) {
        if (dungeon == DungeonData.SERAPHS_DOMAIN) {
            int bloodshotPity = TrackingDataIntegration.getPityCounter("True Seraph Bloodshot");
            int holyCrossPity = TrackingDataIntegration.getPityCounter("True Seraph");
            return "\uD814\uDF1C §4Bloodshot §7(" + bloodshotPity + ") §8| §r\uD815\uDC66 §fHoly Cross §7(" + holyCrossPity + ")";
        } else if (dungeon == DungeonData.DAWN_OF_CREATION) {
            int bloodshotPity = TrackingDataIntegration.getPityCounter("True Ophan Bloodshot");
            int pendantPity = TrackingDataIntegration.getPityCounter("True Ophan");
            return "\uD814\uDF1C §4Bloodshot §7(" + bloodshotPity + ") §8| §r\uD815\uDC66 §fPendant of Sin §7(" + pendantPity + ")";
        } else if (dungeon == DungeonData.TENEBRIS) {
            int bloodshotPity = TrackingDataIntegration.getPityCounter("Voided Omnipotent");
            int nihilityPity = TrackingDataIntegration.getPityCounter("Nihility");
            return "\uD814\uDF1C §4Bloodshot §7(" + bloodshotPity + ") §8| §r\uD818\uDE35 §dNihility §7(" + nihilityPity + ")";
        } else if (dungeon == DungeonData.RAPHS_CHAMBER) {
            int bloodshotPity = TrackingDataIntegration.getPityCounter("Raphael");
            return "\uD814\uDF1C §4Bloodshot §7(" + bloodshotPity + ")";
        }
        return "";
    }

    public static String getCurrentPersonalBestString() {
        if (currentDungeon == null) {
            return "None";
        }
        float pb = PersonalBestManager.getDungeonPersonalBest(currentDungeon);
        // PersonalBestManager returns -1.0f when no best is stored for the dungeon.
        if (pb == -1.0f) {
            return "None";
        }
        return PersonalBestManager.formatTimeWithDecimals(pb);
    }

    /**
     * True for a fixed set of eight dungeons, compared by identity.
     */
    private static boolean isChatMessageDungeon(DungeonData dungeon) {
        return dungeon == DungeonData.RAPHS_CHAMBER
            || dungeon == DungeonData.TENEBRIS
            || dungeon == DungeonData.RUSTBORN_KINGDOM
            || dungeon == DungeonData.DREADWOOD_THICKET
            || dungeon == DungeonData.CELESTIALS_PROVINCE
            || dungeon == DungeonData.SERAPHS_DOMAIN
            || dungeon == DungeonData.DAWN_OF_CREATION
            || dungeon == DungeonData.RESOUNDING_RUINS;
    }

    /**
     * Static so it can be called without the feature instance; clears all run state including
     * pending dimension checks, but leaves dungeonStartTime as it is.
     */
    public static void disableTimer() {
        bossDefeats.clear();
        lastBossTime = 0;

        currentDungeon = null;
        currentFinalBoss = null;
        timerActive = false;
        dungeonCompleted = false;
        finalCompletionTime = 0;
        cachedPersonalBestString = "None";
        lastPersonalBestUpdate = 0;
        pendingRustbornPartCheck = false;
        pendingDungeonRestartCheck = false;
        checkDimensionChangeTicks = 0;
        lastDetectedPart = "Unknown";
        // Only an unfinished task is cancelled and released; a finished one stays referenced.
        if (timerTask != null && !timerTask.isDone()) {
            timerTask.cancel(true);
            timerTask = null;
        }
    }

    @Override
    public void onBossDefeated(BossData boss) {
        if (currentDungeon == null) {
            return;
        }
        if (boss.equals(currentFinalBoss)) {
            float currentTimer = getCurrentTimer();
            finalCompletionTime = currentTimer;
            if (currentDungeon == DungeonData.RUSTBORN_KINGDOM || currentDungeon == DungeonData.CELESTIALS_PROVINCE) {
                // The first split uses the whole clock, and later ones subtract lastBossTime. For
                // example, totals of 100 s and then 250 s give splits of 100 and 150. lastBossTime
                // is not advanced here because the run ends.
                float splitTime = (lastBossTime == 0) ? currentTimer : (currentTimer - lastBossTime);
                // The old best is read before updateBossPersonalBest so the stored split keeps the
                // prior value for comparison.
                float oldPB = PersonalBestManager.getBossPersonalBest(boss);
                boolean wasNewPB = PersonalBestManager.updateBossPersonalBest(boss, splitTime);
                bossDefeats.add(new BossDefeat(boss, currentTimer, splitTime, wasNewPB, oldPB));
            }
            class_746 player = class_310.method_1551().field_1724;
            if (player != null) {
                // Only those two dungeons ever add to bossDefeats. The summary is posted first so
                // the header, pity line and per-boss lines come before the completion line.
                if (currentDungeon == DungeonData.RUSTBORN_KINGDOM || currentDungeon == DungeonData.CELESTIALS_PROVINCE || !bossDefeats.isEmpty()) {
                    showSplitSummary(player);
                }
                String message = buildDungeonCompletionMessage(currentDungeon, currentTimer);
                player.method_7353(class_2561.method_30163(message), false);
                player.method_7353(class_2561.method_30163("§8§m                                                                      §r"), false);
            }
            // From here on getTime returns finalCompletionTime, and the HUD shows the completed
            // label until disableTimer or a new start.
            dungeonCompleted = true;
            timerActive = false;
            return;
        } else if (timerActive && (currentDungeon == DungeonData.RUSTBORN_KINGDOM || currentDungeon == DungeonData.CELESTIALS_PROVINCE)) {
            float currentTimer = getCurrentTimer();
            float splitTime = (lastBossTime == 0) ? currentTimer : (currentTimer - lastBossTime);
            float oldPB = PersonalBestManager.getBossPersonalBest(boss);
            boolean wasNewPB = PersonalBestManager.updateBossPersonalBest(boss, splitTime);
            bossDefeats.add(new BossDefeat(boss, currentTimer, splitTime, wasNewPB, oldPB));
            // Advancing lastBossTime makes the next split, and the HUD's active split row, count
            // from this defeat.
            lastBossTime = currentTimer;
            class_746 player = class_310.method_1551().field_1724;
            if (player != null) {
                String message = buildBossSplitMessage(boss, splitTime, oldPB, wasNewPB);
                player.method_7353(class_2561.method_30163(message), false);
                player.method_7353(class_2561.method_30163("§8§m                                                                      §r"), false);
            }
        }
    }

    /**
     * For the two split dungeons only a completion line is built, since showSplitSummary has
     * already posted the header. The dungeon best is also written here, and that happens only
     * while isShowPersonalBest is on.
     */
    private String buildDungeonCompletionMessage(DungeonData dungeon, float time) {
        StringBuilder message = new StringBuilder();
        if (dungeon == DungeonData.RUSTBORN_KINGDOM || dungeon == DungeonData.CELESTIALS_PROVINCE) {
            // Only the defeat line, not the header
            message.append("§7Completed §d").append(dungeon.areaName).append("§7 in §5").append(formatTimeWithDecimals(time));
        } else {
            message.append("§d§l").append(centerText(dungeon.areaName)).append("§r");
            String pityLine = buildPityCounterLine(dungeon);
            if (!pityLine.isEmpty()) {
                message.append("\n").append(centerPityText(pityLine));
            }
            String defeatLine = "§c💀 §7Defeated §d" + dungeon.finalBoss.getLabel() + "§7 in §5" + formatTimeWithDecimals(time);
            message.append("\n").append(" ").append(defeatLine);
        }
        ZalrivoConfig config = ZalrivoConfig.getInstance();
        if (config.isShowPersonalBest()) {
            // Read before the update so the message compares against the previous best, not the
            // time just stored.
            float currentPB = PersonalBestManager.getDungeonPersonalBest(dungeon);
            boolean isNewPB = PersonalBestManager.updateDungeonPersonalBest(dungeon, time);
            if (isNewPB) {
                message.append(" §r🔥 §6§lNEW RECORD!");
                if (currentPB != -1.0f) {
                    float difference = PersonalBestManager.calculateTimeDifference(time, currentPB);
                    String improvement = PersonalBestManager.formatTimeDifferenceWithDecimals(difference);
                    message.append(" §8(§a").append(improvement).append("§8)");
                }
                announcePersonalBestLocally(dungeon.areaName, time, currentPB, formatTimeWithDecimals(time));
            } else if (currentPB != -1.0f) {
                float difference = PersonalBestManager.calculateTimeDifference(time, currentPB);
                if (config.isShowPersonalBestImprovement()) {
                    // A positive difference is coloured §c and anything else §a. The sign comes
                    // from calculateTimeDifference.
                    String color = (difference > 0) ? "§c" : "§a";
                    message.append(" §8(§e⭐ §7")
                            .append(PersonalBestManager.formatTimeWithDecimals(currentPB))
                            .append(" §8| ").append(color)
                            .append(PersonalBestManager.formatTimeDifferenceWithDecimals(difference))
                            .append("§8)");
                }
            }
        }
        return message.toString();
    }

    /**
     * Posts the header, the optional pity line, then one line per recorded split in order, and
     * ends with a blank spacer line.
     */
    private void showSplitSummary(class_746 player) {
        player.method_7353(class_2561.method_30163("§d§l" + centerText(currentDungeon.areaName) + "§r"), false);
        String pityLine = buildPityCounterLine(currentDungeon);
        if (!pityLine.isEmpty()) {
            player.method_7353(class_2561.method_30163(centerPityText(pityLine)), false);
        }
        for (BossDefeat defeat : bossDefeats) {
            String message = buildBossSplitSummaryMessage(defeat);
            player.method_7353(class_2561.method_30163(message), false);
        }
        player.method_7353(class_2561.method_30163("§8                                               §r"), false);
    }

    /**
     * Builds its comparison only from the values stored in BossDefeat and writes nothing to
     * PersonalBestManager, so building the summary leaves the stored bests unchanged.
     */
    private String buildBossSplitSummaryMessage(BossDefeat defeat) {
        StringBuilder message = new StringBuilder();
        String defeatLine = "§c💀 §7Defeated §d" + defeat.boss.getLabel() + "§7 in §5" + formatTimeWithDecimals(defeat.splitTime);
        message.append(" ").append(defeatLine);
        ZalrivoConfig config = ZalrivoConfig.getInstance();
        if (config.isShowPersonalBest()) {
            if (defeat.wasNewPB) {
                message.append(" §r🔥 §6§lNEW RECORD!");
                if (defeat.oldPB != -1.0f) {
                    float difference = PersonalBestManager.calculateTimeDifference(defeat.splitTime, defeat.oldPB);
                    String improvement = PersonalBestManager.formatTimeDifferenceWithDecimals(difference);
                    message.append(" §8(§a").append(improvement).append("§8)");
                }
            } else if (defeat.oldPB != -1.0f) {
                float difference = PersonalBestManager.calculateTimeDifference(defeat.splitTime, defeat.oldPB);
                if (config.isShowPersonalBestImprovement()) {
                    String color = (difference > 0) ? "§c" : "§a";
                    message.append(" §8(§e⭐ §7")
                            .append(PersonalBestManager.formatTimeWithDecimals(defeat.oldPB))
                            .append(" §8| ").append(color)
                            .append(PersonalBestManager.formatTimeDifferenceWithDecimals(difference))
                            .append("§8)");
                }
            }
        }
        return message.toString();
    }

    /**
     * Builds the chat message for a split in the middle of a run. The caller has already updated
     * the boss best, so the config flag here only decides whether the comparison and the delayed
     * record announcement are shown.
     */
    private String buildBossSplitMessage(BossData boss, float time, float oldPB, boolean isNewPB) {
        ZalrivoConfig config = ZalrivoConfig.getInstance();
        StringBuilder message = new StringBuilder();
        message.append("§d§l").append(centerText(currentDungeon.areaName)).append("§r");
        String pityLine = buildPityCounterLine(currentDungeon);
        if (!pityLine.isEmpty()) {
            message.append("\n").append(centerPityText(pityLine));
        }
        if (config.isShowPersonalBest()) {
            String defeatLine = "§2☄ Split: §7Defeated §d" + boss.getLabel() + "§7 in §5" + formatTimeWithDecimals(time);
            message.append("\n").append(" ").append(defeatLine);
            if (isNewPB) {
                message.append(" §r🔥 §6§lNEW RECORD!");
                if (oldPB != -1.0f) {
                    float difference = PersonalBestManager.calculateTimeDifference(time, oldPB);
                    String improvement = PersonalBestManager.formatTimeDifferenceWithDecimals(difference);
                    message.append(" §8(§a").append(improvement).append("§8)");
                }
                announcePersonalBestLocally(boss.getLabel(), time, oldPB, formatTimeWithDecimals(time));
            } else if (oldPB != -1.0f) {
                float difference = PersonalBestManager.calculateTimeDifference(time, oldPB);
                if (config.isShowPersonalBestImprovement()) {
                    String color = (difference > 0) ? "§c" : "§a";
                    message.append(" §8(§e⭐ §7")
                            .append(PersonalBestManager.formatTimeWithDecimals(oldPB))
                            .append(" §8| ").append(color)
                            .append(PersonalBestManager.formatTimeDifferenceWithDecimals(difference))
                            .append("§8)");
                }
            }
        } else {
            String defeatLine = "§2☄ Split: §7Defeated §d" + boss.getLabel() + "§7 in §5" + formatTimeWithDecimals(time);
            message.append("\n").append(" ").append(defeatLine);
        }
        return message.toString();
    }

    /**
     * Builds a MiniMessage line whose click action suggests a plain-text share string into the
     * chat box. With no earlier best, that text ends in (Old: None) and has no improvement part.
     */
    private void announcePersonalBestLocally(String name, float newTime, float oldPB, String timeFormattedStr) {
        String oldPBText = (oldPB == -1.0f) ? "None" : PersonalBestManager.formatTimeWithDecimals(oldPB);
        String shareText = "NEW RECORD! " + name + " " + timeFormattedStr + " (Old: " + oldPBText;
        String improvementText = null;
        if (oldPB != -1.0f) {
            float difference = PersonalBestManager.calculateTimeDifference(newTime, oldPB);
            improvementText = PersonalBestManager.formatTimeDifferenceWithDecimals(difference);
            shareText += " | " + improvementText;
        }
        shareText += ")";

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("<gradient:#ffaa00:#ffff55><bold>NEW RECORD</bold></gradient> <dark_gray>—</dark_gray> <gray>")
                .append("Defeated </gray><yellow>").append(name).append("</yellow><gray> in </gray><yellow>")
                .append(timeFormattedStr).append("</yellow>");
        if (improvementText != null) {
            messageBuilder.append(" <dark_gray>(<gray>Old: ").append(oldPBText)
                    .append(" | </gray><green>").append(improvementText).append("</green>)</dark_gray>");
        }
        messageBuilder.append(" <click:suggest_command:\"")
                .append(shareText)
                .append("\"><hover:show_text:\"<green>Click to share in chat!</green>\"><green><b>📩</b></green></hover></click>");

        String finalMessage = messageBuilder.toString();
        // Sleeps one second on the common async pool, then hands the send back to the client
        // thread with execute. The announcement therefore arrives after the chat lines the caller
        // has just posted.
        CompletableFuture.runAsync(() -> {
            try { Thread.sleep(1000); } catch (InterruptedException ignored) {}
            class_310 client = class_310.method_1551();
            if (client != null) {
                client.execute(() -> {
                    Audience audience = MinecraftClientAudiences.of().audience();
                    audience.sendMessage(MiniMessage.miniMessage().deserialize(finalMessage));
                });
            }
        });
    }
    /**
     * Static HUD draw called per frame. It draws nothing off Telos, when the feature instance is
     * missing or disabled, or when there is neither a run nor a result. While the HUD is being
     * moved, RAPHS_CHAMBER stands in so the block has something to show.
     */
    public static void render(class_332 context, class_9779 tickCounter) {
        if (!Zalrivo.getInstance().isOnTelos()) return;
        DungeonTimerFeature instance = Zalrivo.getInstance().getDungeonTimerFeature();
        boolean isMovement = UIStateIntegration.isHudMovementActive();

        if (instance == null || !instance.isEnabled()) {
            return;
        }
        DungeonData displayDungeon = currentDungeon;
        if (displayDungeon == null) {
            if (isMovement) {
                displayDungeon = DungeonData.RAPHS_CHAMBER;
            } else {
                return;
            }
        }
        // A kept dungeon with no active or completed run still hides the block, except during HUD
        // movement.
        if (!timerActive && !dungeonCompleted && !isMovement) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;

        int nameColor = Zalrivo.CONFIG != null ? Zalrivo.CONFIG.getDungeonTimerNameColor() : 0xFFFFFF;
        int valueColor = Zalrivo.CONFIG != null ? Zalrivo.CONFIG.getDungeonTimerValueColor() : 0xFFFFFF;

        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("dungeonTimer");

        int x = placement.getX();
        int y = placement.getY();
        int lineHeight = 12;

        // Completion swaps the label and draws the dungeon name in 0xFFD700 instead of the
        // configured value colour.
        String dungeonLabel = dungeonCompleted ? "Dungeon (Completed): " : "Dungeon: ";
        class_2561 dungeonLine = class_2561.method_43470(dungeonLabel)
                .method_27694(style -> style.method_36139(nameColor))
                .method_10852(class_2561.method_43470(displayDungeon.areaName)
                        .method_27694(style -> style.method_36139(dungeonCompleted ? 0xFFD700 : valueColor)));
        context.method_27535(client.field_1772, dungeonLine, x, y, -1);

        updatePersonalBestCache();

        String timeLabel = dungeonCompleted ? "Final Time: " : "Current Time: ";
        // With the movement placeholder, currentDungeon is null, so fixed strings are shown
        // instead of the clock or the cache.
        String timeValue = (currentDungeon == null) ? "0.0s" : getTimeStringForHUD();
        String pbValue = (currentDungeon == null) ? "None" : cachedPersonalBestString;
        class_2561 timeLine = class_2561.method_43470(timeLabel)
                .method_27694(style -> style.method_36139(nameColor))
                .method_10852(class_2561.method_43470(timeValue)
                        .method_27694(style -> style.method_36139(valueColor)));

        // Split rows go between the dungeon line and the time line, and each row moves y down by
        // lineHeight.
        if (currentDungeon == DungeonData.RUSTBORN_KINGDOM || currentDungeon == DungeonData.CELESTIALS_PROVINCE) {
            for (BossDefeat defeat : bossDefeats) {
                y += lineHeight;
                String pbText = " (PB: " + (defeat.oldPB == -1.0f ? "None" : PersonalBestManager.formatTimeWithDecimals(defeat.oldPB)) + ")";
                class_2561 text = class_2561.method_43470(defeat.boss.getLabel() + ": ")
                        .method_27694(style -> style.method_36139(nameColor))
                        .method_10852(class_2561.method_43470(instance.formatTimeWithDecimals(defeat.splitTime))
                                .method_27694(style -> style.method_36139(0xFFFF55)))
                        .method_10852(class_2561.method_43470(pbText)
                                .method_27694(style -> style.method_36139(0x555555)));
                context.method_27535(client.field_1772, text, x, y, -1);
            }
            if (!dungeonCompleted) {
                y += lineHeight;
                String currentSplitName = getCurrentSplitName();
                // The live clock minus the last split total gives the time spent on the boss
                // currently in progress.
                float activeSplitTime = getCurrentTimer() - lastBossTime;
                String pbText = "";
                BossData activeBoss = getActiveSplitBoss();
                if (activeBoss != null) {
                    float pb = PersonalBestManager.getBossPersonalBest(activeBoss);
                    pbText = " (PB: " + (pb == -1.0f ? "None" : PersonalBestManager.formatTimeWithDecimals(pb)) + ")";
                }
                class_2561 text = class_2561.method_43470(currentSplitName + ": ")
                        .method_27694(style -> style.method_36139(nameColor))
                        .method_10852(class_2561.method_43470(instance.formatTimeWithDecimals(activeSplitTime))
                                .method_27694(style -> style.method_36139(valueColor)))
                        .method_10852(class_2561.method_43470(pbText)
                                .method_27694(style -> style.method_36139(0x555555)));
                context.method_27535(client.field_1772, text, x, y, -1);
            }
        }

        y += lineHeight;
        context.method_27535(client.field_1772, timeLine, x, y, -1);

        y += lineHeight;
        class_2561 bestLine = class_2561.method_43470("Personal Best: ")
                .method_27694(style -> style.method_36139(nameColor))
                .method_10852(class_2561.method_43470(pbValue)
                        .method_27694(style -> style.method_36139(valueColor)));
        context.method_27535(client.field_1772, bestLine, x, y, -1);

        int dungeonWidth = client.field_1772.method_27525(dungeonLine);
        int timeWidth = client.field_1772.method_27525(timeLine);
        int bestWidth = client.field_1772.method_27525(bestLine);

        // Size is taken from the three fixed lines: the width is the widest of them, and the
        // height is 36, which is 3 × 12.
        placement.setWidth(Math.max(Math.max(dungeonWidth, timeWidth), bestWidth));
        placement.setHeight(36);
    }

    /**
     * In Rustborn Kingdom the part is named from the split count. With three or more splits, or in
     * any other dungeon, it falls back to Split n, so one recorded split gives Split 2.
     */
    private static String getCurrentSplitName() {
        if (currentDungeon == DungeonData.RUSTBORN_KINGDOM) {
            int splits = bossDefeats.size();
            if (splits == 0) return "Valerion";
            if (splits == 1) return "Nebula";
            if (splits == 2) return "Ophanim";
        }
        return "Split " + (bossDefeats.size() + 1);
    }

    /**
     * Only Rustborn Kingdom has a named active boss. Any count of two or more maps to Ophanim, and
     * an exception during the lookup gives null, which drops the PB suffix.
     */
    private static BossData getActiveSplitBoss() {
        if (currentDungeon == DungeonData.RUSTBORN_KINGDOM) {
            int splits = bossDefeats.size();
            String label = splits == 0 ? "Valerion" : (splits == 1 ? "Nebula" : "Ophanim");
            try {
                for (BossData boss : BossData.values()) {
                    if (boss.getLabel().equalsIgnoreCase(label)) {
                        return boss;
                    }
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    public void shutdown() {
        logFeatureAction("shutdown", "starting cleanup");
        // disable runs disableTimer only when a run is live or completed. The task check below
        // covers the case where it did not.
        disable();
        if (timerTask != null && !timerTask.isDone()) {
            timerTask.cancel(true);
            timerTask = null;
            logFeatureAction("timer_task_cancelled", "during shutdown");
        }

        logFeatureAction("shutdown", "complete");
    }
}
