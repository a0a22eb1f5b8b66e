package me.rallevio.api.config;

import me.rallevio.api.annotations.Config;
import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.NestedConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Config(
        modId = "zalrivo",
        name = "Configuration",
        version = "1.0"
)
@Environment(EnvType.CLIENT)
public class ZalrivoConfig {
    /**
     * Shared instance. It stays null until getInstance() or setInstance() is first called.
     */
    private static ZalrivoConfig instance;

    // Combat Section
    @ConfigField(category = "Combat", name = "Auto Swing", description = "Auto Swing", order = 1)
    @NestedConfig
    public AutoSwingSettings autoSwing = new AutoSwingSettings();

    /**
     * Order numbers restart at 1 in each category, so two fields may share an order value as long
     * as their category names differ.
     */
    @ConfigField(category = "Combat", name = "Weapon Range", description = "Weapon Range", order = 2)
    @NestedConfig
    public MainHandRangeSettings weaponRange = new MainHandRangeSettings();

    @ConfigField(category = "Combat", name = "Ability Range", description = "Ability Range", order = 3)
    @NestedConfig
    public OffHandRangeSettings abilityRange = new OffHandRangeSettings();

    @ConfigField(category = "Combat", name = "Nature's Gift", description = "Nature's Gift", order = 4)
    @NestedConfig
    public NaturesGiftSettings naturesGift = new NaturesGiftSettings();

    @ConfigField(category = "Combat", name = "Ability Cooldown", description = "Ability Cooldown", order = 5)
    @NestedConfig
    public AbilityCooldownSettings abilityCooldown = new AbilityCooldownSettings();

    // Visual Section
    @ConfigField(category = "Visual", name = "Fullbright", description = "Fullbright", order = 1)
    public boolean fullbright = false;

    @ConfigField(category = "Visual", name = "Performance HUD", description = "Performance HUD", order = 2)
    @NestedConfig
    public PerformanceHUDSettings performanceHUD = new PerformanceHUDSettings();

    @ConfigField(category = "Visual", name = "Dungeon Timer", description = "Dungeon Timer", order = 3)
    @NestedConfig
    public DungeonTimerSettings dungeonTimer = new DungeonTimerSettings();

    @ConfigField(category = "Visual", name = "Health Bar", description = "Health Bar", order = 4)
    @NestedConfig
    public HealthBarSettings healthBar = new HealthBarSettings();

    @ConfigField(category = "Visual", name = "Health Indicator", description = "Health Indicator", order = 5)
    @NestedConfig
    public HealthIndicatorSettings healthIndicator = new HealthIndicatorSettings();

    @ConfigField(category = "Visual", name = "Auto Perspective", description = "Automatic Perspective", order = 6)
    @NestedConfig
    public PerspectiveSettings perspective = new PerspectiveSettings();

    @ConfigField(category = "Visual", name = "Player Size", description = "Player Size", order = 7)
    @NestedConfig
    public PlayerSizeSettings playerSize = new PlayerSizeSettings();

    @ConfigField(category = "Visual", name = "Hide Armour", description = "Hide Armour", order = 8)
    @NestedConfig
    public HideArmourSettings hideArmour = new HideArmourSettings();

    @ConfigField(category = "Visual", name = "Hitboxes", description = "Hitboxes", order = 9)
    @NestedConfig
    public HitboxSettings hitboxes = new HitboxSettings();

    @ConfigField(category = "Visual", name = "Armor HUD", description = "Armor HUD", order = 10)
    @NestedConfig
    public ArmorHUDSettings armorHud = new ArmorHUDSettings();

    // Tracking Section
    @ConfigField(category = "Tracking", name = "Lifetime Stats", description = "Lifetime Stats", order = 1)
    @NestedConfig
    public LifetimeStatsSettings lifetimeStats = new LifetimeStatsSettings();

    @ConfigField(category = "Tracking", name = "Pity Counter", description = "Pity Counter", order = 2)
    @NestedConfig
    public PityCounterSettings pityCounter = new PityCounterSettings();

    @ConfigField(category = "Tracking", name = "Boss Tracker", description = "Boss Tracker", order = 3)
    @NestedConfig
    public BossTrackerSettings bossTracker = new BossTrackerSettings();

    @ConfigField(category = "Tracking", name = "Discord RPC", description = "Discord RPC", order = 4)
    @NestedConfig
    public DiscordRpcSettings discordRpc = new DiscordRpcSettings();

    @ConfigField(category = "Tracking", name = "Session Manager", description = "Session Manager", order = 5)
    @NestedConfig
    public SessionManagerSettings sessionManager = new SessionManagerSettings();

    /**
     * Creates a default instance on first use. Later calls return the same object until
     * setInstance() replaces it.
     */
    public static ZalrivoConfig getInstance() {
        if (instance == null) {
            instance = new ZalrivoConfig();
        }
        return instance;
    }

    // Getter methods for easy access
    public boolean isAutoSwingEnabled() { return autoSwing != null && autoSwing.enabled; }
    /**
     * The null check works in two directions here. A getter written "x == null || x.flag" reports
     * true when the section is missing, while "x != null && x.flag" reports false. Changing one
     * form into the other flips what a missing section means.
     */
    public boolean isAutoSwingOnlyIfNoCooldown() { return autoSwing == null || autoSwing.onlyIfNoCooldown; }
    public boolean isWeaponRangeEnabled() { return weaponRange != null && weaponRange.enabled; }
    public boolean isWeaponRangeLineVisible() { return weaponRange != null && weaponRange.showLine; }
    /**
     * Colours are packed as 0xAARRGGBB. In 0x80FF0000 the alpha is 0x80 (128 of 255), so the line
     * is a half-transparent red. The literal is used only when the whole weaponRange section is
     * null.
     */
    public int getWeaponRangeColor() { return weaponRange != null ? weaponRange.rangeColor : 0x80FF0000; }
    /**
     * The range type is a plain string, so callers must compare it against the exact spelling.
     * "Line" is returned only when the section is null.
     */
    public String getWeaponRangeType() { return weaponRange != null ? weaponRange.rangeType : "Line"; }
    public boolean isAbilityRangeEnabled() { return abilityRange != null && abilityRange.enabled; }
    public boolean isAbilityRangeLineVisible() { return abilityRange != null && abilityRange.showLine; }
    public int getAbilityRangeColor() { return abilityRange != null ? abilityRange.rangeColor : 0x8000FF00; }
    public String getAbilityRangeType() { return abilityRange != null ? abilityRange.rangeType : "Line"; }
    public boolean isNaturesGiftEnabled() { return naturesGift != null && naturesGift.enabled; }
    public boolean isNaturesGiftShowTitle() { return naturesGift != null && naturesGift.showTitle; }
    public boolean isNaturesGiftPlaySound() { return naturesGift != null && naturesGift.playSound; }
    /**
     * Only the top-level section is checked for null; titleSettings is read without a check. The
     * fallback text is a Java UTF-16 surrogate pair for a single emoji, followed by the message.
     */
    public String getNaturesGiftTitleText() { return naturesGift != null ? naturesGift.titleSettings.titleText : "\ud83d\udc94 Nature's Gift Popped!"; }
    /**
     * The fallback duration of 40.0 applies only when naturesGift is null. Otherwise the stored
     * value is returned unchanged, with no range check.
     */
    public double getNaturesGiftDuration() { return naturesGift != null ? naturesGift.titleSettings.duration : 40.0; }
    public int getNaturesGiftTitleColor() { return naturesGift != null ? naturesGift.titleSettings.titleColor : 0xFF880808; }
    public double getNaturesGiftTextScale() { return naturesGift != null ? naturesGift.titleSettings.textScale : 2.0; }
    /**
     * Sound ids use the namespaced "namespace:path" form, as in the fallback
     * "minecraft:item.totem.use".
     */
    public String getNaturesGiftSoundId() { return naturesGift != null ? naturesGift.soundSettings.soundId : "minecraft:item.totem.use"; }
    public double getNaturesGiftVolume() { return naturesGift != null ? naturesGift.soundSettings.volume : 1.0; }
    public double getNaturesGiftPitch() { return naturesGift != null ? naturesGift.soundSettings.pitch : 1.0; }
    public boolean isAbilityCooldownEnabled() { return abilityCooldown != null && abilityCooldown.enabled; }
    public boolean isAbilityCooldownShowTitle() { return abilityCooldown != null && abilityCooldown.showTitle; }
    public boolean isAbilityCooldownPlaySound() { return abilityCooldown != null && abilityCooldown.playSound; }
    /**
     * Unlike the enabled flag above, a missing abilityCooldown section leaves the HUD reported as
     * on (true).
     */
    public boolean getAbilityCooldownHudEnabled() { return abilityCooldown != null ? abilityCooldown.viewHud : true; }
    public String getAbilityCooldownTitleText() { return abilityCooldown != null ? abilityCooldown.titleSettings.titleText : "\ud83d\udc9c Ability Ready!"; }
    public double getAbilityCooldownDuration() { return abilityCooldown != null ? abilityCooldown.titleSettings.duration : 40.0; }
    public int getAbilityCooldownTitleColor() { return abilityCooldown != null ? abilityCooldown.titleSettings.titleColor : 0xFF4C2882; }
    public double getAbilityCooldownTextScale() { return abilityCooldown != null ? abilityCooldown.titleSettings.textScale : 2.0; }
    public String getAbilityCooldownSoundId() { return abilityCooldown != null ? abilityCooldown.soundSettings.soundId : "minecraft:entity.player.levelup"; }
    public double getAbilityCooldownVolume() { return abilityCooldown != null ? abilityCooldown.soundSettings.volume : 1.0; }
    public double getAbilityCooldownPitch() { return abilityCooldown != null ? abilityCooldown.soundSettings.pitch : 1.0; }
    public boolean isPerformanceHUDEnabled() { return performanceHUD != null && performanceHUD.enabled; }
    public boolean isPerformanceHUDShowFPS() { return performanceHUD == null || performanceHUD.showFPS; }
    public boolean isPerformanceHUDShowTPS() { return performanceHUD == null || performanceHUD.showTPS; }
    public boolean isPerformanceHUDShowPing() { return performanceHUD == null || performanceHUD.showPing; }
    public int getPerformanceHUDNameColor() { return performanceHUD != null ? performanceHUD.nameColor : 0xFF4C2882; }
    public int getPerformanceHUDValueColor() { return performanceHUD != null ? performanceHUD.valueColor : 0xFFFFFFFF; }
    public String getPerformanceHUDDisplayOrientation() {return performanceHUD != null ? performanceHUD.displayOrientation : "Horizontal"; }
    public boolean isDungeonTimerEnabled() { return dungeonTimer != null && dungeonTimer.enabled; }
    /**
     * The result never depends on dungeonTimer, and is true even when the timer section is null.
     */
    public boolean isShowPersonalBest() { 
        // Always show best time
        return true; 
    }
    /**
     * Likewise fixed at true, whatever the dungeonTimer settings hold.
     */
    public boolean isShowPersonalBestImprovement() { 
        // Always show improvement
        return true; 
    }
    public int getDungeonTimerNameColor() { return dungeonTimer != null ? dungeonTimer.nameColor : 0xFF4C2882; }
    public int getDungeonTimerValueColor() { return dungeonTimer != null ? dungeonTimer.valueColor : 0xFFFFFFFF; }
    public boolean isHealthBarEnabled() { return healthBar != null && healthBar.enabled; }
    public boolean isHealthBarShowMaxHealth() { return healthBar != null && healthBar.showMaxHealth; }
    /**
     * The method is named "Max" but reads normalHealthColor, so it is the colour for health above
     * the medium threshold.
     */
    public int getHealthBarMaxHealthColor() { return healthBar != null ? healthBar.colourSettings.normalHealthColor : 0xFF40CC40; }
    public int getHealthBarMediumHealthColor() { return healthBar != null ? healthBar.colourSettings.mediumHealthColor : 0xFFFFCC40; }
    public int getHealthBarLowHealthColor() { return healthBar != null ? healthBar.colourSettings.lowHealthColor : 0xFFCC3030; }
    /**
     * The fallback thresholds are 75.0 for medium and 35.0 for low. The medium value is above the
     * low value, so health falls through normal, then medium, then low.
     */
    public double getHealthBarMediumHealth() { return healthBar != null ? healthBar.mediumHealth : 75.0; }
    public double getHealthBarLowHealth() { return healthBar != null ? healthBar.lowHealth : 35.0; }
    /**
     * The fallback of 0.03 is far smaller than the 2.0 used for on-screen text scales, which fits
     * a bar drawn at world scale.
     */
    public double getHealthBarTextScale() { return healthBar != null ? healthBar.textScale : 0.03; }
    public int getHealthBarTextColor() { return healthBar != null ? healthBar.colourSettings.textColor : 0xFFFFFFFF; }
    public int getHealthBarBackgroundColor() { return healthBar != null ? healthBar.colourSettings.backgroundColor : 0xFFBDBDBD; }
    /**
     * These three bar getters also check barSettings for null, so they fall back to 2.0 wide, 0.35
     * high and -0.7 Y when either level is missing. A negative Y places the bar below its anchor.
     */
    public double getHealthBarWidth() { return healthBar != null && healthBar.barSettings != null ? healthBar.barSettings.barWidth : 2.0; }
    public double getHealthBarHeight() { return healthBar != null && healthBar.barSettings != null ? healthBar.barSettings.barHeight : 0.35; }
    public double getHealthBarYPosition() {
        return healthBar != null && healthBar.barSettings != null ? healthBar.barSettings.yPosition : -0.7;
    }
    public String getHealthBarDisplayStyle() { return healthBar != null ? healthBar.displayStyle : "Modern"; }
    public String getHealthBarGradientStyle() { return healthBar != null ? healthBar.gradientStyle : "Horizontal"; }
    public String getHealthBarNumberStyle() {return healthBar != null ? healthBar.numberStyle : "Integer"; }
    public boolean isHealthIndicatorEnabled() { return healthIndicator != null && healthIndicator.enabled; }
    public double getHealthIndicatorTextScale() { return healthIndicator != null ? healthIndicator.textScale : 2.0; }
    /**
     * Fallback thresholds are 50.0 for medium and 25.0 for low. Callers compare health against
     * both, so medium should stay above low.
     */
    public double getHealthIndicatorMediumThreshold() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.threshold : 50.0; }
    public String getHealthIndicatorMediumText() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.titleText : "\u26a0 Medium Health! \u26a0"; }
    public int getHealthIndicatorMediumColor() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.titleColor : 0xFF4C2882; }
    public boolean isHealthIndicatorMediumSoundEnabled() { return healthIndicator != null && healthIndicator.mediumHealthSettings.playSound; }
    public String getHealthIndicatorMediumSoundId() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.soundId : "minecraft:entity.warden.heartbeat"; }
    public double getHealthIndicatorMediumVolume() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.volume : 1.0; }
    public double getHealthIndicatorMediumPitch() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.pitch : 1.0; }
    /**
     * Sound cooldowns fall back to 1.0 for medium and 0.5 for low, so the low-health sound may
     * repeat twice as often.
     */
    public double getHealthIndicatorMediumCooldown() { return healthIndicator != null ? healthIndicator.mediumHealthSettings.soundCooldown : 1.0; }
    public double getHealthIndicatorLowThreshold() { return healthIndicator != null ? healthIndicator.lowHealthSettings.threshold : 25.0; }
    public String getHealthIndicatorLowText() { return healthIndicator != null ? healthIndicator.lowHealthSettings.titleText : "\u26a0 Low Health! \u26a0"; }
    public int getHealthIndicatorLowColor() { return healthIndicator != null ? healthIndicator.lowHealthSettings.titleColor : 0xFFC00000; }
    public boolean isHealthIndicatorLowSoundEnabled() { return healthIndicator != null && healthIndicator.lowHealthSettings.playSound; }
    public String getHealthIndicatorLowSoundId() { return healthIndicator != null ? healthIndicator.lowHealthSettings.soundId : "minecraft:entity.warden.heartbeat"; }
    /**
     * The low-health volume falls back to 1.5, which is louder than the 1.0 used for medium.
     */
    public double getHealthIndicatorLowVolume() { return healthIndicator != null ? healthIndicator.lowHealthSettings.volume : 1.5; }
    public double getHealthIndicatorLowPitch() { return healthIndicator != null ? healthIndicator.lowHealthSettings.pitch : 1.0; }
    public double getHealthIndicatorLowCooldown() { return healthIndicator != null ? healthIndicator.lowHealthSettings.soundCooldown : 0.5; }
    public boolean isPerspectiveEnabled() { return perspective != null && perspective.enabled; }
    /**
     * The pitch threshold is an int, unlike the other numeric settings in this class, which are
     * doubles. The fallback is 15.
     */
    public int getPerspectiveThreshold() { return perspective != null ? perspective.pitchThreshold : 15; }
    public boolean isPlayerSizeEnabled() { return playerSize != null && playerSize.enabled; }
    /**
     * The fallback is 1.0 on each axis, which means no scaling when the section is missing.
     */
    public double getPlayerSizeX() { return playerSize != null ? playerSize.x : 1.0; }
    public double getPlayerSizeY() { return playerSize != null ? playerSize.y : 1.0; }
    public double getPlayerSizeZ() { return playerSize != null ? playerSize.z : 1.0; }
    public boolean isHideArmourEnabled() { return hideArmour != null && hideArmour.enabled; }
    /**
     * If hideArmour is null these per-slot flags all report true, but isHideArmourEnabled()
     * reports false. Callers should check the enabled flag first.
     */
    public boolean isHideArmourForAll() { return hideArmour != null ? hideArmour.hideForAll : true; }
    public boolean isHideHelmets() { return hideArmour != null ? hideArmour.hideHelmets : true; }
    public boolean isHideCustomHelmets() { return hideArmour != null ? hideArmour.hideCustomHelmets : true; }
    public boolean isHideChestplates() { return hideArmour != null ? hideArmour.hideChestplates : true; }
    public boolean isHideLeggings() { return hideArmour != null ? hideArmour.hideLeggings : true; }
    public boolean isHideBoots() { return hideArmour != null ? hideArmour.hideBoots : true; }
    public boolean isHitboxesEnabled() { return hitboxes != null && hitboxes.enabled; }
    /**
     * The nested yourself, players, mobs and items blocks are read without their own null checks.
     * Opacity is a float, with a fallback of 0.35.
     */
    public boolean isYourselfToggled() { return hitboxes != null && hitboxes.yourself.toggleHitbox; }
    public int getYourselfColor() { return hitboxes != null ? hitboxes.yourself.colour : 0xFF4C2882; }
    public float getYourselfOpacity() { return hitboxes != null ? hitboxes.yourself.opacity : 0.35f; }
    public boolean isPlayersToggled() { return hitboxes != null && hitboxes.players.toggleHitbox; }
    public int getPlayersColor() { return hitboxes != null ? hitboxes.players.colour : 0xFF283582; }
    public float getPlayersOpacity() { return hitboxes != null ? hitboxes.players.opacity : 0.35f; }
    public boolean isMobsToggled() { return hitboxes != null && hitboxes.mobs.toggleHitbox; }
    public int getMobsColor() { return hitboxes != null ? hitboxes.mobs.colour : 0xFFB23939; }
    public float getMobsOpacity() { return hitboxes != null ? hitboxes.mobs.opacity : 0.35f; }
    public boolean isItemsToggled() { return hitboxes != null && hitboxes.items.toggleHitbox; }
    public int getItemsColor() { return hitboxes != null ? hitboxes.items.colour : 0xFF39B293; }
    public float getItemsOpacity() { return hitboxes != null ? hitboxes.items.opacity : 0.35f; }
    public boolean isArmorHudEnabled() { return armorHud != null && armorHud.enabled; }
    public String getArmorHudDisplayStyle() { return armorHud != null ? armorHud.displayStyle : "Minimalist"; }
    public String getArmorHudOrientation() { return armorHud != null ? armorHud.displayOrientation : "Horizontal"; }
    public boolean isLifetimeStatsEnabled() { return lifetimeStats != null && lifetimeStats.enabled; }
    public int getLifetimeStatsTextColor() { return lifetimeStats != null ? lifetimeStats.textColor : 0xFF4C2882; }
    public boolean isLifetimeCompanionEnabled() { return lifetimeStats != null && lifetimeStats.companionBags; }
    public boolean isLifetimeRoyalEnabled() { return lifetimeStats != null && lifetimeStats.royalBags; }
    public boolean isLifetimeBloodshotEnabled() { return lifetimeStats != null && lifetimeStats.bloodshotBags; }
    /**
     * The fields voidbound and unholy have no "Bags" suffix, unlike the other lifetime flags, so
     * read them by their exact names.
     */
    public boolean isLifetimeVoidboundEnabled() { return lifetimeStats != null && lifetimeStats.voidbound; }
    public boolean isLifetimeUnholyEnabled() { return lifetimeStats != null && lifetimeStats.unholy; }
    public boolean isLifetimeEventEnabled() { return lifetimeStats != null && lifetimeStats.eventBags; }
    public boolean isLifetimeTotalRunsEnabled() { return lifetimeStats != null && lifetimeStats.totalRuns; }
    public boolean isPityCounterEnabled() { return pityCounter != null && pityCounter.enabled; }
    public boolean isPityDropMessageEnabled() { return pityCounter != null && pityCounter.dropMessage; }
    public boolean isPityAnnounceButtonVisible() { return pityCounter != null && pityCounter.announceButton; }
    public boolean isPityCompactModeEnabled() { return pityCounter != null && pityCounter.compactMode; }
    public int getPityCounterTextColor() { return pityCounter != null ? pityCounter.textColor : 0xFF4C2882; }
    /**
     * Each pity category keeps its own label colour, while every value colour falls back to opaque
     * white (0xFFFFFFFF).
     */
    public int getIrradiatedTextColor() { return pityCounter != null ? pityCounter.irradiated.textColor : 0xFF1ECB19; }
    public int getIrradiatedValueColor() { return pityCounter != null ? pityCounter.irradiated.valueColor : 0xFFFFFFFF; }
    public int getGildedTextColor() { return pityCounter != null ? pityCounter.gilded.textColor : 0xFFDF5320; }
    public int getGildedValueColor() { return pityCounter != null ? pityCounter.gilded.valueColor : 0xFFFFFFFF; }
    public int getRoyalTextColor() { return pityCounter != null ? pityCounter.royal.textColor : 0xFFAA00AA; }
    public int getRoyalValueColor() { return pityCounter != null ? pityCounter.royal.valueColor : 0xFFFFFFFF; }
    public int getBloodshotTextColor() { return pityCounter != null ? pityCounter.bloodshot.textColor : 0xFFAA0000; }
    public int getBloodshotValueColor() { return pityCounter != null ? pityCounter.bloodshot.valueColor : 0xFFFFFFFF; }
    public int getVoidboundTextColor() { return pityCounter != null ? pityCounter.voidbound.textColor : 0xFF421B6E; }
    public int getVoidboundValueColor() { return pityCounter != null ? pityCounter.voidbound.valueColor : 0xFFFFFFFF; }
    public int getUnholyTextColor() { return pityCounter != null ? pityCounter.unholy.textColor : 0xFFBFBCD8; }
    public int getUnholyValueColor() { return pityCounter != null ? pityCounter.unholy.valueColor : 0xFFFFFFFF; }
    public int getCompanionTextColor() { return pityCounter != null ? pityCounter.companion.textColor : 0xFFAE9000; }
    public int getCompanionValueColor() { return pityCounter != null ? pityCounter.companion.valueColor : 0xFFFFFFFF; }
    public int getRuneTextColor() { return pityCounter != null ? pityCounter.rune.textColor : 0xFF616161; }
    public int getRuneValueColor() { return pityCounter != null ? pityCounter.rune.valueColor : 0xFFFFFFFF; }
    public boolean isBossTrackerEnabled() { return bossTracker != null && bossTracker.enabled; }
    /**
     * A missing bossTracker reports auto-track, HUD, waypoints and waypoint background all as on,
     * while isBossTrackerEnabled() reports off.
     */
    public boolean isBossAutoTrackEnabled() { return bossTracker == null || bossTracker.autoTrackBosses; }
    public boolean isBossHudEnabled() { return bossTracker == null || bossTracker.toggleHUD; }
    public int getBossTrackerHudTextColor() { return bossTracker != null ? bossTracker.hudTextColor : 0xFF4C2882; }
    public boolean isBossWaypointsEnabled() { return bossTracker == null || bossTracker.toggleWaypoints; }
    public boolean isBossWaypointBackgroundEnabled() { return bossTracker == null || bossTracker.waypointSettings.toggleBackground; }
    public int getBossTrackerWaypointColor() { return bossTracker != null ? bossTracker.waypointSettings.color : 0xFFFFFFFF; }
    public int getBossTrackerAlivePlayerColor() { return bossTracker != null ? bossTracker.waypointSettings.alivePlayerColor : 0xFF009B16; }
    public int getBossTrackerPortalPlayerColor() { return bossTracker != null ? bossTracker.waypointSettings.portalPlayerColor : 0xFFC00000; }
    /**
     * The style is a free string compared by callers. The fallback is "Label & Text".
     */
    public String getBossTrackerWaypointStyle() { return bossTracker != null ? bossTracker.waypointSettings.style : "Label & Text"; }
    public boolean isDiscordRpcEnabled() { return discordRpc != null && discordRpc.enabled; }
    public boolean isRpcShowCharacter() { return discordRpc != null && discordRpc.showCharacter; }
    public boolean isRpcShowRealm() { return discordRpc != null && discordRpc.showRealm; }
    public boolean isRpcShowArea() { return discordRpc != null && discordRpc.showArea; }
    public boolean isRpcShowCustom() { return discordRpc != null && discordRpc.showCustom; }
    public String getRpcCustomText() { return discordRpc != null ? discordRpc.customText : "Vibing..."; }
    public boolean isSessionManagerEnabled() { return sessionManager != null && sessionManager.enabled; }
    /**
     * When sessionManager is null every "show" flag is true, but isSessionManagerEnabled() is
     * false.
     */
    public boolean isSessionManagerShowPlaytime() { return sessionManager != null ? sessionManager.showSessionPlaytime : true; }
    public boolean isSessionManagerShowNexusTime() { return sessionManager != null ? sessionManager.showTimeInNexus : true; }
    public boolean isSessionManagerShowDungeonTime() { return sessionManager != null ? sessionManager.showTimeInDungeons : true; }
    public boolean isSessionManagerShowRealmTime() { return sessionManager != null ? sessionManager.showTimeInRealm : true; }
    public boolean isSessionManagerShowFameGained() { return sessionManager != null ? sessionManager.showFameGained : true; }
    /**
     * The format string is passed on as stored. "HH:MM:SS" is only the fallback for a null
     * section.
     */
    public String getSessionManagerTimeFormat() { return sessionManager != null ? sessionManager.timeFormat : "HH:MM:SS"; }
    public int getSessionManagerTextColor() { return sessionManager != null ? sessionManager.textColor : 0xFF4C2882; }
    public int getSessionManagerValueColor() { return sessionManager != null ? sessionManager.valueColor : 0xFFFFFFFF; }
    /**
     * Replaces the shared instance. A caller that kept the old object from getInstance() keeps
     * reading the old values. Passing null makes the next getInstance() build a fresh default
     * instance.
     */
    public static void setInstance(ZalrivoConfig config) { instance = config; }
}
