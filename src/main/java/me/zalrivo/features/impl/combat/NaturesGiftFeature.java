/*
 * Watches the client player each tick for a Nature's Gift proc and runs a fixed 360-second
 * cooldown, drawing a styled title and a countdown line on the HUD. onClientTick derives a health
 * threshold from the worn or carried gift item, starts the cooldown on a rising edge of low health
 * or level five regeneration, and ends it by wall-clock time. checkLocationResets, the world and
 * game join events and disable all lead to resetCooldown. renderHud draws from the state the tick
 * handler leaves behind, including cachedPercentage, and buildStyledTitleText splits the title
 * into colored text runs and white emoji runs.
 */
package me.zalrivo.features.impl.combat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.features.impl.tracking.boss_tracker.event.ClientJoinWorldCallback;
import me.zalrivo.features.impl.tracking.boss_tracker.event.NetworkHandlerOnGameJoin;
import me.zalrivo.utils.EmojiShortcodes;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.data.models.DungeonData;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_10192;
import net.minecraft.class_1109;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

/**
 * Displays a cooldown timer and notification after popping a Nature's Gift.
 * The title can be positioned through the HUD editor movement mode.
 */
@Environment(value = EnvType.CLIENT)
public class NaturesGiftFeature extends BaseFeature {

    /**
     * Asset identifiers compared with the item component read by getAssetId; the ex variant gives
     * a higher threshold than the ut variant.
     */
    private static final class_2960 ID_UT_NATURE = class_2960.method_60655("telos", "light/ut-nature");
    private static final class_2960 ID_EX_NATURE = class_2960.method_60655("telos", "light/ex-nature");
    private static final class_2960 HUD_ID = class_2960.method_60655("zalrivo", "natures_gift_hud");
    /**
     * Played when soundId does not parse or does not resolve in the sound registry.
     */
    private static final class_2960 FALLBACK_SOUND = class_2960.method_60654("minecraft:entity.experience_orb.pickup");
    /**
     * Emoji strings from EmojiShortcodes, longest first, scanned by findEmojiPositions.
     */
    private static final List<String> KNOWN_EMOJIS_SORTED = loadEmojiList();
    /**
     * triggerCooldown multiplies this by 1000, so the deadline is 360000 ms after the trigger.
     */
    private static final long COOLDOWN_SECONDS = 360;

    // --- Configuration & State ---
    private boolean showTitle = true;
    private String titleText = "\ud83d\udc94 Nature's Gift Popped!";
    /**
     * Title lifetime in client ticks, truncated to int when a title is shown: 40.0 keeps it for 40
     * ticks of onClientTick.
     */
    private double duration = 40.0;
    /**
     * ARGB color for non-emoji title text; emoji runs are drawn white.
     */
    private int titleColor = 0xFF880808;
    private double textScale = 2.0;
    private boolean playSound = true;
    private String soundId = "minecraft:item.totem.use";
    /**
     * Values above 1 are not passed to the sound system directly; playSoundInstance turns the
     * excess into repeated plays.
     */
    private double volume = 1.0;
    private double pitch = 1.0;
    private int titleTicksRemaining = 0;
    private class_2561 customTitle = null;
    private boolean hasTriggeredThisSession = false;
    /**
     * Previous-tick values used for edge detection, so a trigger fires once per transition rather
     * than on every tick the condition holds.
     */
    private boolean wasHealthBelowThreshold = false;
    private boolean hadRegen5 = false;
    /**
     * Last-seen location flags that checkLocationResets compares against to detect entries and
     * exits.
     */
    private boolean wasInDungeon = false;
    private boolean wasInNexus = false;
    private boolean isOnCooldown = false;
    /**
     * Millisecond deadline from System.currentTimeMillis; 0 after a reset.
     */
    private long cooldownEndTime = 0;

    /**
     * Threshold from calculateNgiftPercentage, refreshed each active tick: 35 or 30 when a gift is
     * worn on the feet, 1 when one is only carried, 0 when none; renderHud and
     * playNotificationSound also read it.
     */
    private float cachedPercentage = 0.0f;
    /**
     * Compared with Objects.equals for the Rustborn Kingdom world-change reset.
     */
    private class_638 previousWorld = null;
    private DungeonData previousDungeon = null;

    public NaturesGiftFeature() {
        super("Nature's Gift", "combat");
    }

    @Override
    public void init() {
        super.init();
        // All detection runs from this callback rather than from tick().
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // Attached before the chat element, so chat is drawn over it.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, HUD_ID, this::renderHud);
        // Both join events reset the cooldown while the feature is active.
        ClientJoinWorldCallback.EVENT.register(this::onWorldJoin);
        NetworkHandlerOnGameJoin.EVENT.register(this::onGameJoin);
    }

    private static List<String> loadEmojiList() {
        List<String> emojis = new ArrayList<>(EmojiShortcodes.getMappings().values());
        // Sorting by descending length means a longer emoji is tried before any shorter one it
        // contains.
        emojis.sort((a, b) -> Integer.compare(b.length(), a.length()));
        return Collections.unmodifiableList(emojis);
    }

    private void onClientTick(class_310 client) {
        // While inactive, none of the previous-tick state is updated, so edges are measured
        // against the last active tick.
        if (!shouldBeActive()) {
            return;
        }

        class_746 player = client.field_1724;
        if (player == null) return;

        // Refreshed before the comparison below so the threshold follows equipment changes on the
        // same tick.
        cachedPercentage = calculateNgiftPercentage(player);

        float healthPercentage = player.method_6032() * 100.0f / player.method_6063();
        // With a threshold of 0 this is true only at zero health, with 1 only at or under 1
        // percent; for example 9 of 30 health is 30 percent, which meets the ut variant's
        // threshold of 30.
        boolean isHealthBelowThreshold = healthPercentage <= cachedPercentage;

        class_1293 regenEffect = player.method_6112(class_1294.field_5924);
        // Amplifier 4 is the fifth level, since amplifiers count from 0.
        boolean hasRegen5 = regenEffect != null && regenEffect.method_5578() == 4;

        // Fires only on a rising edge: health dropping to the threshold, or the level five effect
        // appearing when it was absent on the previous tick.
        boolean shouldTrigger = (isHealthBelowThreshold && !wasHealthBelowThreshold)
                || (hasRegen5 && !hadRegen5);

        // A trigger during a running cooldown is ignored, so the deadline is never extended.
        if (shouldTrigger && !isOnCooldown) {
            triggerCooldown();
        }

        // Runs after the trigger check, so a location change seen on this tick also clears a
        // cooldown started on this tick; the flags stored afterwards overwrite what resetCooldown
        // cleared.
        checkLocationResets(client);
        wasHealthBelowThreshold = isHealthBelowThreshold;
        hadRegen5 = hasRegen5;

        // Expiry is measured in real time, not in ticks.
        if (isOnCooldown && System.currentTimeMillis() >= cooldownEndTime) {
            isOnCooldown = false;
            showReadyNotification();
        }

        // Counts the title down once per active tick; renderHud stops drawing it at 0.
        if (titleTicksRemaining > 0) {
            titleTicksRemaining--;
        }
    }

    /**
     * Centralized method to start the cooldown and trigger notifications.
     */
    private void triggerCooldown() {
        cooldownEndTime = System.currentTimeMillis() + (COOLDOWN_SECONDS * 1000);
        isOnCooldown = true;
        hasTriggeredThisSession = true;
        titleTicksRemaining = (int) duration;
        // Built once per trigger, so a changed text or color appears from the next trigger on.
        customTitle = buildStyledTitleText(titleText, titleColor);

        playNotificationSound();

        logFeatureAction("cooldown_started", String.format("Cooldown started for %d seconds", COOLDOWN_SECONDS));
    }

    /**
     * Resets the cooldown on the first matching rule: entering a dungeon or switching to another
     * one, leaving a dungeon, entering an area whose name contains The Nexus, or a client world
     * change while inside Rustborn Kingdom.
     */
    private void checkLocationResets(class_310 client) {
        String areaName = LocalAPI.getCurrentCharacterArea();
        // A null result means the current area is not a known dungeon.
        DungeonData currentDungeon = DungeonData.findByKey(areaName);
        boolean currentlyInDungeon = currentDungeon != null;
        boolean currentlyInNexus = areaName != null && areaName.contains("The Nexus");
        class_638 currentWorld = client.field_1687;

        boolean resetNeeded = false;
        String resetReason = "";

        // previousDungeon is null on the first tick in a dungeon, which counts as entering it.
        if (currentlyInDungeon && !currentDungeon.equals(previousDungeon)) {
            resetNeeded = true;
            resetReason = "Entered dungeon: " + currentDungeon.areaName;
        } else if (!currentlyInDungeon && wasInDungeon) {
            resetNeeded = true;
            resetReason = "Exited dungeon";
        } else if (currentlyInNexus && !wasInNexus) {
            resetNeeded = true;
            resetReason = "Entered nexus";
        } else if (currentlyInDungeon && "Rustborn Kingdom".equals(currentDungeon.areaName)) {
            if (!Objects.equals(currentWorld, previousWorld)) {
                resetNeeded = true;
                resetReason = "World changed";
            }
        }

        if (resetNeeded) {
            resetCooldown();
            logFeatureAction("location_reset", resetReason + ", reset cooldown");
        }

        // Stored whether or not a reset happened, so each rule compares with the immediately
        // preceding tick.
        wasInDungeon = currentlyInDungeon;
        wasInNexus = currentlyInNexus;
        previousDungeon = currentDungeon;
        previousWorld = currentWorld;
    }

    /**
     * Leaves titleTicksRemaining and customTitle untouched, so a title already on screen keeps
     * counting down; when called from the join events or disable, a condition already true on the
     * next active tick counts as a new rising edge.
     */
    public void resetCooldown() {
        isOnCooldown = false;
        cooldownEndTime = 0;
        hasTriggeredThisSession = false;
        wasHealthBelowThreshold = false;
        hadRegen5 = false;
        wasInDungeon = false;
        wasInNexus = false;

        logFeatureAction("cooldown_reset", "Cooldown reset");
    }

    private void playNotificationSound() {
        // A threshold of exactly 1 means a gift is carried but not worn, and no sound is played
        // then.
        if (!playSound || cachedPercentage == 1.0f) return;

        class_310 client = class_310.method_1551();
        class_3414 soundEvent = null;
        // method_12829 gives null for a string that is not a valid identifier, which sends control
        // to the fallback.
        class_2960 soundId = class_2960.method_12829(this.soundId);

        if (soundId != null) {
            soundEvent = class_7923.field_41172.method_63535(soundId);
        }

        if (soundEvent != null) {
            playSoundInstance(client, soundEvent);
            Zalrivo.LOGGER.debug("Nature's Gift: Played sound {} (Vol: {}, Pitch: {})",
                    this.soundId, volume, pitch);
        } else {
            // The warning is logged only when the fallback itself resolves.
            soundEvent = class_7923.field_41172.method_63535(FALLBACK_SOUND);
            if (soundEvent != null) {
                playSoundInstance(client, soundEvent);
                Zalrivo.LOGGER.warn("Nature's Gift: Configured sound '{}' failed, using fallback.", this.soundId);
            }
        }
    }

    private void playSoundInstance(class_310 client, class_3414 event) {
        // One play at min(volume, 1) plus floor(volume - 1) extra full-volume plays: 2.7 gives 1 +
        // 1 = 2 plays, 3.0 gives 1 + 2 = 3, and 0.5 gives a single play at 0.5.
        float clampedVolume = Math.min(1.0f, (float) this.volume);
        client.method_1483().method_4873(class_1109.method_4757(event, (float) this.pitch, clampedVolume));

        if (this.volume > 1.0) {
            int extraPlays = (int) Math.floor(this.volume - 1.0);
            for (int i = 0; i < extraPlays; i++) {
                client.method_1483().method_4873(class_1109.method_4757(event, (float) this.pitch, 1.0f));
            }
        }
    }

    private void showReadyNotification() {
        logFeatureAction("cooldown_finished", "Nature's Gift is ready!");
    }

    private float calculateNgiftPercentage(class_746 player) {
        // The feet slot is checked before the inventory, and ex before ut.
        class_1799 feetStack = player.method_6118(class_1304.field_6166);
        Optional<class_2960> feetId = getAssetId(feetStack);

        if (feetId.isPresent()) {
            if (feetId.get().equals(ID_EX_NATURE)) return 35.0f;
            if (feetId.get().equals(ID_UT_NATURE)) return 30.0f;
        }

        // A gift found here but not on the feet yields the marker value 1, which keeps the action
        // bar visible but suppresses the sound.
        boolean hasInInventory = player.method_31548().method_55753(stack -> {
            Optional<class_2960> id = getAssetId(stack);
            return id.map(identifier -> identifier.equals(ID_UT_NATURE) || identifier.equals(ID_EX_NATURE)).orElse(false);
        });

        return hasInInventory ? 1.0f : 0.0f;
    }

    private Optional<class_2960> getAssetId(class_1799 stack) {
        // A stack without the field_54196 component, or whose component holds no key, gives an
        // empty Optional.
        class_10192 comp = stack.method_58694(class_9334.field_54196);
        if (comp != null) {
            return comp.comp_3176().map(class_5321::method_29177);
        }
        return Optional.empty();
    }

    private void renderHud(class_332 context, class_9779 tickCounter) {
        boolean isMovement = UIStateIntegration.isHudMovementActive();

        // In HUD movement mode the title is drawn even when inactive or with no title pending, so
        // it can be positioned; otherwise only while titleTicksRemaining is above 0 and showTitle
        // is set.
        if ((isMovement || (titleTicksRemaining > 0 && showTitle)) && (shouldBeActive() || isMovement)) {
            renderCustomTitle(context, context.method_51421(), context.method_51443());
        }

        // The countdown line is hidden in movement mode and when no gift was found.
        if (!isMovement && shouldBeActive() && cachedPercentage != 0.0f) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                renderActionBar(context, client);
            }
        }
    }

    private void renderCustomTitle(class_332 context, int width, int height) {
        boolean isMovement = UIStateIntegration.isHudMovementActive();

        // Outside movement mode nothing is drawn until a trigger has built customTitle.
        if (customTitle == null && !isMovement) return;

        class_2561 displayTitle;
        if (customTitle != null) {
            displayTitle = customTitle;
        } else {
            String placeholderText = (titleText == null || titleText.isEmpty()) ? "\u00a76\u00a7lNature's Gift" : titleText;
            displayTitle = buildStyledTitleText(placeholderText, titleColor);
        }

        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("ngiftHUD");
        // A missing or hidden placement suppresses the title in both modes.
        if (placement == null || !placement.isVisible()) return;

        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        int textWidth = textRenderer.method_27525(displayTitle);
        int textHeight = textRenderer.field_2000;
        float scale = (float) this.textScale;

        // A non-positive scale is replaced only in movement mode.
        if (isMovement && scale <= 0) scale = 1.5f;

        // The placement is resized every frame to the scaled text, so the editor's box matches
        // what is drawn.
        placement.setWidth((int) (textWidth * scale));
        placement.setHeight((int) (textHeight * scale));

        int x = placement.getX();
        int y = placement.getY();

        // Push and pop keep the scale from carrying over into later HUD drawing.
        context.method_51448().pushMatrix();
        context.method_51448().scale(scale, scale);

        // Coordinates are divided because the matrix is already scaled: with scale 2 and x = 100
        // the text is drawn at 50, which the matrix maps back to 100.
        int scaledX = (int) (x / scale);
        int scaledY = (int) (y / scale);

        context.method_51439(textRenderer, displayTitle, scaledX, scaledY, 0xFFFFFFFF, true);
        context.method_51448().popMatrix();
    }

    private void renderActionBar(class_332 context, class_310 client) {
        class_5250 actionBarText = class_2561.method_43470("Nature's Gift: ")
                .method_27694(s -> s.method_36139(0xFFAAAAAA));

        if (isOnCooldown) {
            long remainingMs = cooldownEndTime - System.currentTimeMillis();
            // Rounds up, so 1500 ms left shows 2s, and a passed deadline shows 0s until the next
            // tick clears isOnCooldown.
            long remainingSeconds = Math.max(0, (long) Math.ceil(remainingMs / 1000.0));
            actionBarText.method_10852(class_2561.method_43470(remainingSeconds + "s")
                    .method_27694(s -> s.method_36139(0xFFAA0000)));
        } else {
            actionBarText.method_10852(class_2561.method_43470("Ready!")
                    .method_27694(s -> s.method_36139(0xFF55FF55)));
        }

        // Centered horizontally, 60 pixels above the bottom edge.
        int x = context.method_51421() / 2;
        int y = context.method_51443() - 60;
        int textWidth = client.field_1772.method_27525(actionBarText);
        context.method_51439(client.field_1772, actionBarText, x - textWidth / 2, y, 0xFFFFFFFF, true);
    }

    private class_2561 buildStyledTitleText(String text, int textColor) {
        // Empty or null input gives an empty text.
        if (text == null || text.isEmpty()) return class_2561.method_43473();

        Map<Integer, String> emojiPositions = findEmojiPositions(text);

        if (emojiPositions.isEmpty()) {
            return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_36139(textColor));
        }

        List<Integer> sortedPositions = new ArrayList<>(emojiPositions.keySet());
        Collections.sort(sortedPositions);

        class_5250 result = class_2561.method_43473();
        int offset = 0;

        for (int emojiPos : sortedPositions) {
            // Skips a match that starts inside an emoji already emitted.
            if (emojiPos < offset) continue;
            if (emojiPos > offset) {
                result.method_10852(class_2561.method_43470(text.substring(offset, emojiPos))
                        .method_10862(class_2583.field_24360.method_36139(textColor)));
            }
            String emoji = emojiPositions.get(emojiPos);
            result.method_10852(class_2561.method_43470(emoji).method_10862(class_2583.field_24360.method_36139(0xFFFFFFFF)));
            // Example: an emoji of length 2 at index 0 emits no text before it, adds itself in
            // white and moves offset to 2; the rest is added in textColor after the loop.
            offset = emojiPos + emoji.length();
        }

        if (offset < text.length()) {
            result.method_10852(class_2561.method_43470(text.substring(offset))
                    .method_10862(class_2583.field_24360.method_36139(textColor)));
        }

        return result;
    }

    private Map<Integer, String> findEmojiPositions(String text) {
        Map<Integer, String> positions = new HashMap<>();
        for (String emoji : KNOWN_EMOJIS_SORTED) {
            int index = -1;
            // indexOf treats the starting -1 as 0, and index++ after each hit lets matches
            // overlap, so every start position of each emoji is found.
            while ((index = text.indexOf(emoji, index)) != -1) {
                String existing = positions.get(index);
                // At a shared start index the longer emoji is kept.
                if (existing == null || emoji.length() > existing.length()) {
                    positions.put(index, emoji);
                }
                index++;
            }
        }
        return positions;
    }

    private void onWorldJoin(class_638 world) {
        if (shouldBeActive()) {
            resetCooldown();
            logFeatureAction("world_joined", "Joined new world, reset cooldown");
        }
    }

    private void onGameJoin() {
        if (shouldBeActive()) {
            resetCooldown();
            logFeatureAction("game_joined", "Joined game, reset cooldown");
        }
    }

    @Override
    public void updateFromConfig() {
        // Fields are assigned in order, so if a getter throws, the fields before it keep their new
        // values and the rest keep their old ones.
        if (Zalrivo.getConfig() != null) {
            try {
                this.enabled = Zalrivo.getConfig().isNaturesGiftEnabled();
                this.showTitle = Zalrivo.getConfig().isNaturesGiftShowTitle();
                this.titleText = Zalrivo.getConfig().getNaturesGiftTitleText();
                this.duration = Zalrivo.getConfig().getNaturesGiftDuration();
                this.titleColor = Zalrivo.getConfig().getNaturesGiftTitleColor();
                this.textScale = Zalrivo.getConfig().getNaturesGiftTextScale();
                this.playSound = Zalrivo.getConfig().isNaturesGiftPlaySound();
                this.soundId = Zalrivo.getConfig().getNaturesGiftSoundId();
                this.volume = Zalrivo.getConfig().getNaturesGiftVolume();
                this.pitch = Zalrivo.getConfig().getNaturesGiftPitch();
                logFeatureAction("config_updated", String.format("enabled=%s, sound=%s, cooldown=%ds",
                        enabled, soundId, COOLDOWN_SECONDS));
            } catch (Exception e) {
                handleError("config update", e);
            }
        }
    }

    @Override
    public void tick() {
        // Handled by registered tick event
    }

    @Override
    public void disable() {
        // Clearing previousDungeon makes a re-enable inside a dungeon count as entering it;
        // zeroing cachedPercentage hides the action bar until the next active tick.
        super.disable();
        resetCooldown();
        previousDungeon = null;
        cachedPercentage = 0.0f;
    }

    /**
     * Depends only on the enabled flag, not on whether a gift is present or the cooldown is
     * running.
     */
    public boolean shouldHideTooltips() {
        return enabled;
    }
}
