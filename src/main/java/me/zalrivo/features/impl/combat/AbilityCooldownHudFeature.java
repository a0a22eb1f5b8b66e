/*
 * Shows when a held ability item comes off cooldown; an ability is any item whose registry id ends
 * in "_hoe", with the main hand checked before the off hand. init registers a client end-tick
 * handler and a HUD layer drawn before chat. The tick handler reads cooldown progress into fields
 * that the HUD layer then draws as a small bar and item icon right of screen centre. When progress
 * drops from positive to zero, tick builds a styled title (emojis in white, other text in the
 * configured colour) and may play a sound. updateFromConfig fills the settings, and disable clears
 * all tracked state.
 */
package me.zalrivo.features.impl.combat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.EmojiShortcodes;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class AbilityCooldownHudFeature extends BaseFeature {

    private boolean showTitle = true;
    private String titleText = "💜 Ability Ready!";
    /**
     * Title lifetime in client ticks; tick truncates it to an int, so 60.9 gives 60 ticks, about
     * three seconds at the usual 20 ticks per second.
     */
    private double duration = 60.0;
    /**
     * ARGB colour for non-emoji title text; emojis are always forced to opaque white.
     */
    private int titleColor = 0xFFFFFFFF;
    private double textScale = 1.0;

    private boolean playSound = true;
    private String soundId = "minecraft:entity.player.levelup";
    /**
     * Values above 1.0 are never passed to the sound engine; playNotificationSound caps each play
     * at 1.0 and adds whole replays instead.
     */
    private double volume = 1.0;
    private double pitch = 1.0;
    /**
     * Gates only the bar and the item icon; the title is drawn regardless of this flag.
     */
    private boolean viewHud = true;

    /**
     * Stack whose cooldown is read each tick. It keeps the last held ability while none is held,
     * so progress keeps updating for that item.
     */
    private class_1799 trackedAbility = class_1799.field_8037;
    /**
     * What the HUD layer draws next to the bar; it becomes the empty stack whenever no ability is
     * held.
     */
    private class_1799 displayedAbility = class_1799.field_8037;
    private float cooldownProgress = 0.0f;
    /**
     * Last tick's progress, kept so tick can detect the moment a running cooldown reaches zero.
     */
    private float previousCooldownProgress = 0.0f;

    /**
     * Non-null only while a triggered title is on screen; renderHud uses it as the signal to draw
     * the title.
     */
    private class_2561 customTitle = null;
    /**
     * Counts down once per active tick; reaching 0 clears customTitle.
     */
    private int titleDisplayTicks = 0;
    private int titleStayTicks = 0;

    /**
     * Bound to the private tick(class_310) overload, which takes the client. The public no-arg
     * tick() override is empty, so all per-tick work runs through this handler.
     */
    private final ClientTickEvents.EndTick tickHandler = this::tick;

    /**
     * Built once at class load from EmojiShortcodes, longest first.
     */
    private static final List<String> KNOWN_EMOJIS_SORTED = loadEmojiList();

    /**
     * Copies every mapping value, duplicates included, and sorts by descending UTF-16 length. In
     * findEmojiPositions, the first emoji recorded at an index is therefore already the longest
     * one there.
     */
    private static List<String> loadEmojiList() {
        List<String> emojis = new ArrayList<>();
        Map<String, String> mappings = EmojiShortcodes.getMappings();
        for (String emoji : mappings.values()) {
            emojis.add(emoji);
        }
        emojis.sort((a, b) -> Integer.compare(b.length(), a.length()));
        return Collections.unmodifiableList(emojis);
    }

    public AbilityCooldownHudFeature() {
        super("Ability Cooldown HUD", "combat");
    }

    @Override
    public void init() {
        super.init();
        ClientTickEvents.END_CLIENT_TICK.register(tickHandler);
        // Drawn under the id zalrivo:hud/ability_cooldown just before the vanilla chat layer, so
        // chat renders on top of it.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, class_2960.method_60655("zalrivo", "hud/ability_cooldown"), this::renderHud);
    }

    private void tick(class_310 client) {
        // While this returns early, the title countdown pauses along with everything else.
        if (!shouldBeActive()) return;

        class_746 player = client.field_1724;
        if (player == null) return;

        previousCooldownProgress = cooldownProgress;
        // Read for the stack tracked on the previous tick, before heldAbility below can replace
        // it, so the comparison with previousCooldownProgress concerns the same item.
        cooldownProgress = player.method_7357().method_7905(trackedAbility, 0.0f);

        class_1799 heldAbility = getCurrentPlayerAbility(player);

        // The title counts down whatever is held, so it also goes away while no ability is held.
        if (titleDisplayTicks > 0) {
            titleDisplayTicks--;
            if (titleDisplayTicks <= 0) {
                customTitle = null;
            }
        }

        // The early return skips the ready check below, so a cooldown that ends while no ability
        // is held triggers no title. trackedAbility is kept, so its progress is still read on
        // those ticks.
        if (heldAbility.method_7960()) {
            displayedAbility = heldAbility;
            return;
        }

        displayedAbility = heldAbility;
        if (!heldAbility.equals(trackedAbility)) {
            trackedAbility = heldAbility;
        }

        // Fires only on the tick where progress falls from positive to exactly 0.0, for example
        // 0.05 then 0.0. Progress going from 0.3 to 0.1, or staying at 0, does nothing.
        if (previousCooldownProgress > 0 && cooldownProgress == 0.0f && !trackedAbility.method_7960() && showTitle) {
            customTitle = buildStyledTitleText(titleText, titleColor);
            // titleStayTicks keeps the starting length; titleDisplayTicks is the one counted down.
            titleDisplayTicks = titleStayTicks = (int) duration;
            
            if (playSound) {
                playNotificationSound(client);
            }
        }
    }

    private void renderHud(class_332 context, class_9779 tickCounter) {
        int windowWidth = context.method_51421();
        int windowHeight = context.method_51443();
        boolean isMovement = UIStateIntegration.isHudMovementActive();

        // The title ignores shouldBeActive and viewHud. During HUD movement it is drawn even with
        // no triggered title, so it can be positioned.
        if (customTitle != null || isMovement) {
            renderCustomTitle(context, windowWidth, windowHeight);
        }

        if (isMovement || !shouldBeActive() || !viewHud) return;

        int halfWindowWidth = windowWidth / 2;
        int halfWindowHeight = windowHeight / 2;

        // The offset of -7 centres the 14-pixel-tall bar vertically. On a 480x270 scaled window
        // this gives x1=262, y1=128, x2=266, y2=141; the +1 shifts then give a dark fill from
        // (263,129) to (266,141).
        int barTopOffset = 7 - 14;
        // ARGB: translucent white while cooling, translucent red once progress is 0.
        int barColor = cooldownProgress > 0 ? 0x4DFFFFFF : 0xB3FF2626;
        // Rounded up, so progress 0.5 gives 6: the colour starts 6 pixels below the top and covers
        // the rest, growing to the full bar as progress falls to 0.
        int scaledHeight = class_3532.method_15386(12.0f * cooldownProgress);

        int x1 = halfWindowWidth + 16 + 6;
        int y1 = halfWindowHeight + barTopOffset;
        int x2 = x1 + 5 - 1;
        int y2 = y1 + 14 - 1;
        x1 += 1;
        y1 += 1;

        context.method_25294(x1, y1, x2, y2, 0xFF101010);
        context.method_25294(x1, y1 + scaledHeight, x2, y2, barColor);

        // The item icon sits just right of the bar, at x1+6, level with the bar's top.
        context.method_51427(displayedAbility, x1 + 5 + 1, y1);
    }

    private void renderCustomTitle(class_332 context, int windowWidth, int windowHeight) {
        boolean isMovement = UIStateIntegration.isHudMovementActive();

        if (customTitle == null && !isMovement) return;

        // If no placement is stored under this key, or the stored one is hidden, the title is
        // suppressed entirely.
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("abilityCooldownHUD");
        if (placement == null || !placement.isVisible()) return;

        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        class_2561 title;
        if (customTitle != null) {
            title = customTitle;
        } else {
            // Used only in movement mode, falling back to the built-in text when titleText is
            // empty.
            String placeholderText = (titleText != null && !titleText.isEmpty()) ? titleText : "💜 Ability Ready!";
            title = buildStyledTitleText(placeholderText, titleColor);
        }

        int x = placement.getX();
        int y = placement.getY();

        float scale = (float) textScale;
        // A non-positive scale is replaced only in movement mode; outside it the configured value
        // is used as is.
        if (isMovement && scale <= 0) {
            scale = 1.0f;
        }

        int textWidth = textRenderer.method_27525(title);
        int textHeight = textRenderer.field_2000;

        // Stores the scaled on-screen size on the placement every frame, keeping its bounds in
        // step with the current text and scale.
        placement.setWidth((int)(textWidth * scale));
        placement.setHeight((int)(textHeight * scale));

        context.method_51448().pushMatrix();
        context.method_51448().scale(scale, scale);

        // Positions are divided by the scale because the matrix multiplies them back. With scale 2
        // and x=100, the text is drawn at 50 and lands at 100 on screen.
        int scaledX = (int) ((double) x / scale);
        int scaledY = (int) ((double) y / scale);

        context.method_51439(textRenderer, title, scaledX, scaledY, 0xFFFFFFFF, true);

        context.method_51448().popMatrix();
    }

    /**
     * Splits the text into runs: stretches between emojis get textColor, and each emoji gets
     * opaque white. For a known emoji E of length 2 in "E Go", there is no leading run; E is added
     * in white, offset moves to 2, and " Go" is added in textColor.
     */
    private class_2561 buildStyledTitleText(String text, int textColor) {
        if (text == null || text.isEmpty()) {
            return class_2561.method_43470("");
        }

        Map<Integer, String> emojiPositions = findEmojiPositions(text);
        if (emojiPositions.isEmpty()) {
            return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_36139(textColor));
        }

        List<Integer> sortedPositions = new ArrayList<>(emojiPositions.keySet());
        sortedPositions.sort(Integer::compareTo);

        class_5250 result = class_2561.method_43473();
        int offset = 0;

        for (int emojiPos : sortedPositions) {
            // Skips a match that starts inside an emoji already emitted, so overlaps resolve in
            // favour of the earlier start.
            if (emojiPos < offset) continue;

            if (emojiPos > offset) {
                result.method_10852(class_2561.method_43470(text.substring(offset, emojiPos)).method_10862(class_2583.field_24360.method_36139(textColor)));
            }

            // Emojis keep their own colours, so they are always drawn in white
            String emoji = emojiPositions.get(emojiPos);
            result.method_10852(class_2561.method_43470(emoji).method_10862(class_2583.field_24360.method_36139(0xFFFFFFFF)));
            offset = emojiPos + emoji.length();
        }

        if (offset < text.length()) {
            result.method_10852(class_2561.method_43470(text.substring(offset)).method_10862(class_2583.field_24360.method_36139(textColor)));
        }

        return result;
    }

    /**
     * Maps each start index to the longest known emoji found there. Advancing index by one, rather
     * than jumping past the match, records overlapping occurrences, which the caller then drops.
     */
    private Map<Integer, String> findEmojiPositions(String text) {
        Map<Integer, String> positions = new HashMap<>();
        for (String emoji : KNOWN_EMOJIS_SORTED) {
            int index = 0;
            while ((index = text.indexOf(emoji, index)) != -1) {
                String existing = positions.get(index);
                if (existing == null || emoji.length() > existing.length()) {
                    positions.put(index, emoji);
                }
                index++;
            }
        }
        return positions;
    }

    private void playNotificationSound(class_310 client) {
        try {
            // method_12829 returns null for a malformed id, which ends the call silently.
            class_2960 soundIdentifier = class_2960.method_12829(soundId);
            if (soundIdentifier == null) return;

            class_3414 soundEvent = class_7923.field_41172.method_63535(soundIdentifier);
            if (soundEvent == null) return;

            if (client.method_1483() != null) {
                // The first play is capped at 1.0, then floor(volume - 1) extra plays follow at
                // 1.0. Volume 2.7 gives two plays in all, while 1.5 gives just one.
                float clampedVolume = Math.min(1.0f, (float) volume);
                class_1109 soundInstance = class_1109.method_4757(
                        soundEvent,
                        (float) pitch,
                        clampedVolume
                );
                client.method_1483().method_4873(soundInstance);

                // Volumes above 1.0 are approximated by replaying the sound
                if (volume > 1.0) {
                    int additionalPlays = (int) Math.floor(volume - 1.0);
                    for (int i = 0; i < additionalPlays; i++) {
                        class_1109 additionalInstance = class_1109.method_4757(
                                soundEvent,
                                (float) pitch,
                                1.0f
                        );
                        client.method_1483().method_4873(additionalInstance);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during lookup or playback is logged as a warning and never reaches the
            // tick handler.
            Zalrivo.LOGGER.warn("Ability Cooldown: Failed to play sound {}: {}", soundId, e.getMessage());
        }
    }

    /**
     * The main hand wins when both hands hold an ability; the empty stack is returned when neither
     * does.
     */
    private class_1799 getCurrentPlayerAbility(class_746 player) {
        if (player == null) return class_1799.field_8037;

        class_1799 mainHandStack = player.method_6047();
        class_1799 offHandStack = player.method_6079();

        if (isAbility(mainHandStack)) {
            return mainHandStack;
        }
        if (isAbility(offHandStack)) {
            return offHandStack;
        }
        return class_1799.field_8037;
    }

    private boolean isAbility(class_1799 stack) {
        if (stack.method_7960()) return false;

        // Matches any item whose registry id string ends in "_hoe", for example
        // "minecraft:diamond_hoe".
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        return itemId.endsWith("_hoe");
    }

    @Override
    public void updateFromConfig() {
        // A null config leaves every setting unchanged. enabled is written directly, bypassing
        // enable() and disable(), so the state reset in disable() does not run when the config
        // turns the feature off. An exception partway through keeps the settings already read.
        if (Zalrivo.getConfig() != null) {
            try {
                this.enabled = Zalrivo.getConfig().isAbilityCooldownEnabled();
                this.showTitle = Zalrivo.getConfig().isAbilityCooldownShowTitle();
                this.titleText = Zalrivo.getConfig().getAbilityCooldownTitleText();
                this.duration = Zalrivo.getConfig().getAbilityCooldownDuration();
                this.titleColor = Zalrivo.getConfig().getAbilityCooldownTitleColor();
                this.textScale = Zalrivo.getConfig().getAbilityCooldownTextScale();
                this.playSound = Zalrivo.getConfig().isAbilityCooldownPlaySound();
                this.soundId = Zalrivo.getConfig().getAbilityCooldownSoundId();
                this.volume = Zalrivo.getConfig().getAbilityCooldownVolume();
                this.pitch = Zalrivo.getConfig().getAbilityCooldownPitch();
                this.viewHud = Zalrivo.getConfig().getAbilityCooldownHudEnabled();

                logFeatureAction("config_updated", String.format("enabled=%s, showTitle=%s, titleText=%s, duration=%.0f",
                    enabled, showTitle, titleText, duration));
            } catch (Exception e) {
                handleError("config update", e);
            }
        }
    }

    /**
     * Empty: per-tick work runs in the private tick(class_310) registered in init.
     */
    @Override
    public void tick() {
    }

    @Override
    public void enable() {
        super.enable();
    }

    @Override
    public void disable() {
        super.disable();
        // Clears all tick state so a later enable starts without a stale title or a leftover
        // positive progress that could fire a ready edge.
        trackedAbility = class_1799.field_8037;
        displayedAbility = class_1799.field_8037;
        cooldownProgress = 0.0f;
        previousCooldownProgress = 0.0f;
        customTitle = null;
        titleDisplayTicks = 0;
        titleStayTicks = 0;
    }

    public float getCooldownProgress() {
        return cooldownProgress;
    }

    /**
     * True only while a triggered title is counting down; the movement-mode title does not count.
     */
    public boolean isShowingTitle() {
        return customTitle != null && titleDisplayTicks > 0;
    }

    public int getTitleDisplayTicksRemaining() {
        return titleDisplayTicks;
    }

    public String getConfigSummary() {
        return String.format("Ability Cooldown Config: enabled=%s, showTitle=%s, titleText=%s, duration=%.0f, color=0x%08X, scale=%.1f, sound=%s, volume=%.1f, pitch=%.1f",
                enabled, showTitle, titleText, duration, titleColor, textScale, soundId, volume, pitch);
    }
}
