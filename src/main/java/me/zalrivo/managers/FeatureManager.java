/*
 * Builds one instance of each client feature and passes lifecycle calls on to them.
 * initializeFeatures creates the features and calls their init methods. updateFeaturesFromConfig
 * and notifyFeaturesOfConfigChange push configuration to them, tickFeatures drives a subset every
 * tick, and shutdownFeatures disables or shuts down another subset. Every feature field stays null
 * until initializeFeatures runs, and each later method checks each feature for null, so calling
 * one of them earlier skips that feature instead of failing. The getters return these same
 * instances, so other code works on the objects this manager ticks and updates.
 */
package me.zalrivo.managers;

import me.zalrivo.features.impl.combat.AbilityCooldownHudFeature;
import me.zalrivo.features.impl.combat.AbilityRangeFeature;
import me.zalrivo.features.impl.combat.AutoSwingFeature;
import me.zalrivo.features.impl.combat.NaturesGiftFeature;
import me.zalrivo.features.impl.combat.WeaponRangeFeature;
import me.zalrivo.features.impl.tracking.BagTrackerFeature;
import me.zalrivo.features.impl.tracking.BossTrackerFeature;
import me.zalrivo.features.impl.tracking.DiscordRPCManagerFeature;
import me.zalrivo.features.impl.tracking.SessionManagerFeature;
import me.zalrivo.features.impl.tracking.TrackingDisplayFeature;
import me.zalrivo.features.impl.visual.ArmorHUDFeature;
import me.zalrivo.features.impl.visual.BossBarProgressionFeature;
import me.zalrivo.features.impl.visual.DungeonTimerFeature;
import me.zalrivo.features.impl.visual.FullbrightFeature;
import me.zalrivo.features.impl.visual.HealthBarFeature;
import me.zalrivo.features.impl.visual.HealthIndicatorFeature;
import me.zalrivo.features.impl.visual.HideArmourFeature;
import me.zalrivo.features.impl.visual.HitboxesFeature;
import me.zalrivo.features.impl.visual.PerformanceHUDFeature;
import me.zalrivo.features.impl.visual.PerspectiveFeature;
import me.zalrivo.features.impl.visual.PlayerSizeFeature;
import me.rallevio.api.config.ZalrivoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class FeatureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Zalrivo/FeatureManager");

    /**
     * Each field is assigned only by initializeFeatures and is never set back to null, so after
     * shutdownFeatures the instances are still reachable and tickFeatures would still call them.
     */
    private FullbrightFeature fullbrightFeature;
    private PerformanceHUDFeature performanceHUDFeature;
    private HealthBarFeature healthBarFeature;
    private BossBarProgressionFeature bossBarProgressionFeature;
    private AutoSwingFeature autoSwingFeature;
    private WeaponRangeFeature weaponRangeFeature;
    private AbilityRangeFeature abilityRangeFeature;
    private NaturesGiftFeature naturesGiftFeature;
    private AbilityCooldownHudFeature abilityCooldownHudFeature;
    private DungeonTimerFeature dungeonTimerFeature;
    private TrackingDisplayFeature trackingDisplayFeature;
    private BossTrackerFeature bossTrackerFeature;
    private PlayerSizeFeature playerSizeFeature;
    private PerspectiveFeature perspectiveFeature;
	private HideArmourFeature hideArmourFeature;
	private HitboxesFeature hitboxesFeature;
	private HealthIndicatorFeature healthIndicatorFeature;
    private DiscordRPCManagerFeature discordRPCManagerFeature;
	private ArmorHUDFeature armorHudFeature;
	private SessionManagerFeature sessionManagerFeature;

    /**
     * Creates the features in three groups and calls init on each after construction, except
     * fullbrightFeature and discordRPCManagerFeature, which are only constructed in this method. A
     * second call builds fresh instances and replaces the old ones without calling disable or
     * shutdown on them.
     */
    public void initializeFeatures() {
        fullbrightFeature = new FullbrightFeature();
        performanceHUDFeature = new PerformanceHUDFeature();
        healthBarFeature    = new  HealthBarFeature();
        bossBarProgressionFeature = new BossBarProgressionFeature();
        autoSwingFeature = new AutoSwingFeature();
		discordRPCManagerFeature = new DiscordRPCManagerFeature();

        healthBarFeature.init();
        autoSwingFeature.init();
        performanceHUDFeature.init();
        bossBarProgressionFeature.init();
        // bossBarProgressionFeature is the only feature enabled directly during initialization;
        // the others keep whatever state their constructor and init leave them in.
        bossBarProgressionFeature.enable();

        weaponRangeFeature = new WeaponRangeFeature();
        abilityRangeFeature = new AbilityRangeFeature();
        naturesGiftFeature = new NaturesGiftFeature();
        abilityCooldownHudFeature = new AbilityCooldownHudFeature();
        dungeonTimerFeature = new DungeonTimerFeature();
        trackingDisplayFeature = new TrackingDisplayFeature();
        bossTrackerFeature = new BossTrackerFeature();
        playerSizeFeature = new PlayerSizeFeature();
		
		weaponRangeFeature.init();
        abilityRangeFeature.init();
        naturesGiftFeature.init();
        abilityCooldownHudFeature.init();
        dungeonTimerFeature.init();
        trackingDisplayFeature.init();
        bossTrackerFeature.init();
        playerSizeFeature.init();
		
		perspectiveFeature = new PerspectiveFeature();
		perspectiveFeature.init();
		hideArmourFeature = new HideArmourFeature();
		hideArmourFeature.init();
		hitboxesFeature = new HitboxesFeature();
		hitboxesFeature.init();
		healthIndicatorFeature = new HealthIndicatorFeature();
		healthIndicatorFeature.init();
		armorHudFeature = new ArmorHUDFeature();
		armorHudFeature.init();
		sessionManagerFeature = new SessionManagerFeature();
		sessionManagerFeature.init();

        // BagTrackerFeature is set up through a static call and is not held in a field, so no
        // other method here updates, ticks or shuts it down.
        BagTrackerFeature.initialize();
        LOGGER.info("All features initialized successfully");
    }

    /**
     * Pushes configuration to every feature that has been created. Only performanceHUDFeature and
     * bossTrackerFeature take a value straight from the config, through setToggle, and that toggle
     * is set before their updateFromConfig call. Every other feature is only asked to
     * updateFromConfig, with no argument. A null config logs a warning and returns before any
     * feature is touched.
     */
    public void updateFeaturesFromConfig(ZalrivoConfig config) {
        if (config == null) {
            LOGGER.warn("Config is null, cannot update features");
            return;
        }
		
		if (fullbrightFeature != null) fullbrightFeature.updateFromConfig();
		if (performanceHUDFeature != null) {
            performanceHUDFeature.setToggle(config.isPerformanceHUDEnabled());
            performanceHUDFeature.updateFromConfig();
        }
		if (healthBarFeature != null) healthBarFeature.updateFromConfig();
		if (bossBarProgressionFeature != null) bossBarProgressionFeature.updateFromConfig();
		if (autoSwingFeature != null) autoSwingFeature.updateFromConfig();
		if (weaponRangeFeature != null) weaponRangeFeature.updateFromConfig();
		if (abilityRangeFeature != null) abilityRangeFeature.updateFromConfig();
		if (naturesGiftFeature != null) naturesGiftFeature.updateFromConfig();
		if (abilityCooldownHudFeature != null) abilityCooldownHudFeature.updateFromConfig();
		if (dungeonTimerFeature != null) dungeonTimerFeature.updateFromConfig();
		if (trackingDisplayFeature != null) trackingDisplayFeature.updateFromConfig();
		// Unlike notifyFeaturesOfConfigChange, this path copies the boss tracker enabled flag from
		// the config before updating the feature.
		if (bossTrackerFeature != null) {
            bossTrackerFeature.setToggle(config.isBossTrackerEnabled());
            bossTrackerFeature.updateFromConfig();
        }
		if (perspectiveFeature != null) perspectiveFeature.updateFromConfig();
		if (playerSizeFeature != null) playerSizeFeature.updateFromConfig();
		if (hideArmourFeature != null) hideArmourFeature.updateFromConfig();
		if (hitboxesFeature != null) hitboxesFeature.updateFromConfig();
		if (healthIndicatorFeature != null) healthIndicatorFeature.updateFromConfig();
		if (discordRPCManagerFeature != null) discordRPCManagerFeature.updateFromConfig();
		if (armorHudFeature != null) armorHudFeature.updateFromConfig();
		if (sessionManagerFeature != null) sessionManagerFeature.updateFromConfig();
			
        LOGGER.info("All features updated from configuration");
    }

    /**
     * Near copy of updateFeaturesFromConfig, but it skips the boss bar progression and player size
     * features, and it never sets the boss tracker toggle from the config.
     */
    public void notifyFeaturesOfConfigChange(ZalrivoConfig config) {
        // A null config returns before any feature is touched, so no feature is updated from a
        // missing configuration.
        if (config == null) { LOGGER.warn("Configuration update blocked - config is null"); return; }
        
		if (fullbrightFeature != null) fullbrightFeature.updateFromConfig();
		if (healthBarFeature != null) healthBarFeature.updateFromConfig();
		if (performanceHUDFeature != null) {
            performanceHUDFeature.setToggle(config.isPerformanceHUDEnabled());
            performanceHUDFeature.updateFromConfig();
        }
		if (autoSwingFeature != null) autoSwingFeature.updateFromConfig();
		if (weaponRangeFeature != null) weaponRangeFeature.updateFromConfig();
		if (abilityRangeFeature != null) abilityRangeFeature.updateFromConfig();
		if (naturesGiftFeature != null) naturesGiftFeature.updateFromConfig();
		if (abilityCooldownHudFeature != null) abilityCooldownHudFeature.updateFromConfig();
		if (dungeonTimerFeature != null) dungeonTimerFeature.updateFromConfig();
		if (trackingDisplayFeature != null) trackingDisplayFeature.updateFromConfig(); 
		if (bossTrackerFeature != null) bossTrackerFeature.updateFromConfig();
		if (perspectiveFeature != null) perspectiveFeature.updateFromConfig();
		if (hideArmourFeature != null) hideArmourFeature.updateFromConfig();
		if (hitboxesFeature != null) hitboxesFeature.updateFromConfig();
		if (healthIndicatorFeature != null) healthIndicatorFeature.updateFromConfig();
		if (discordRPCManagerFeature != null) discordRPCManagerFeature.updateFromConfig();
		if (armorHudFeature != null) armorHudFeature.updateFromConfig();
		if (sessionManagerFeature != null) sessionManagerFeature.updateFromConfig();

        LOGGER.debug("[Zalrivo] Configuration changed, updating all features");
    }

    /**
     * Ticks twelve features in a fixed order inside one try block. An exception from any of them
     * is logged, and the features after it in the list are skipped for that tick only; the next
     * call starts again from the top. Features not listed here, such as healthBarFeature,
     * bossTrackerFeature or naturesGiftFeature, are never ticked by this method.
     */
    public void tickFeatures() {
        try {
            // fullbrightFeature ticks first, so it still runs in a tick where a later feature
            // throws.
            if (fullbrightFeature != null) fullbrightFeature.tick();
		
            if (autoSwingFeature != null) autoSwingFeature.tick();
            if (weaponRangeFeature != null) weaponRangeFeature.tick();
			if (abilityRangeFeature != null) abilityRangeFeature.tick();
			if (playerSizeFeature != null) playerSizeFeature.tick();
			if (perspectiveFeature != null) perspectiveFeature.tick();	
			if (hideArmourFeature != null) hideArmourFeature.tick();
			if (hitboxesFeature != null) hitboxesFeature.tick();
			if (healthIndicatorFeature != null) healthIndicatorFeature.tick();
			if (armorHudFeature != null) armorHudFeature.tick();
			if (sessionManagerFeature != null) sessionManagerFeature.tick();
            // dungeonTimerFeature ticks last, so an exception in any earlier tick keeps it from
            // being called in that tick.
            if (dungeonTimerFeature != null) dungeonTimerFeature.tick();
        } catch (Exception e) {
            LOGGER.error("Error in feature tick loop: {}", e.getMessage(), e);
        }
    }

    /**
     * Stops fourteen features, some through disable and some through shutdown. All the calls share
     * one try block, so if one call throws, the calls after it are skipped and the failure is only
     * logged. playerSizeFeature, perspectiveFeature, hideArmourFeature, hitboxesFeature,
     * armorHudFeature and sessionManagerFeature get no call here.
     */
    public void shutdownFeatures() {
        LOGGER.info("Starting feature shutdown...");
        try {
            if (fullbrightFeature != null) fullbrightFeature.disable();
            if (healthBarFeature != null) healthBarFeature.disable();
            if (bossBarProgressionFeature != null) bossBarProgressionFeature.disable();
            if (performanceHUDFeature != null) performanceHUDFeature.disable();
            if (autoSwingFeature != null) autoSwingFeature.disable();
            if (weaponRangeFeature != null) weaponRangeFeature.shutdown();
            if (abilityRangeFeature != null) abilityRangeFeature.shutdown();
            if (naturesGiftFeature != null) naturesGiftFeature.disable();
            if (abilityCooldownHudFeature != null) abilityCooldownHudFeature.disable();
            if (dungeonTimerFeature != null) dungeonTimerFeature.shutdown();
            if (trackingDisplayFeature != null) trackingDisplayFeature.shutdown();
            if (bossTrackerFeature != null) bossTrackerFeature.shutdown();
			if (healthIndicatorFeature != null) healthIndicatorFeature.disable();
            if (discordRPCManagerFeature != null) discordRPCManagerFeature.disable();
            // Logged only when every call above returned without throwing.
            LOGGER.info("Feature shutdown completed successfully");
        } catch (Exception e) {
            LOGGER.error("Error during feature shutdown: {}", e.getMessage(), e);
        }
    }

    /**
     * Each getter returns the live instance, or null before initializeFeatures has run, so callers
     * that may run that early must check for null.
     */
    public FullbrightFeature getFullbrightFeature() {
        return fullbrightFeature;
    }

    public PerformanceHUDFeature getPerformanceHUDFeature() {
        return performanceHUDFeature;
    }

    public HealthBarFeature getHealthBarFeature() {
        return healthBarFeature;
    }

    public AutoSwingFeature getAutoSwingFeature() {
        return autoSwingFeature;
    }

    public DungeonTimerFeature getDungeonTimerFeature() {
        return dungeonTimerFeature;
    }

    public WeaponRangeFeature getWeaponRangeFeature() {
        return weaponRangeFeature;
    }

    public AbilityRangeFeature getAbilityRangeFeature() {
        return abilityRangeFeature;
    }

    public NaturesGiftFeature getNaturesGiftFeature() {
        return naturesGiftFeature;
    }

    public AbilityCooldownHudFeature getAbilityCooldownHudFeature() {
        return abilityCooldownHudFeature;
    }

    public TrackingDisplayFeature getTrackingDisplayFeature() {
        return trackingDisplayFeature;
    }

    public BossTrackerFeature getBossTrackerFeature() {
        return bossTrackerFeature;
    }

    public BossBarProgressionFeature getBossBarProgressionFeature() {
        return bossBarProgressionFeature;
    }

    public PlayerSizeFeature getPlayerSizeFeature() {
        return playerSizeFeature;
    }

    public HideArmourFeature getHideArmourFeature() {
        return hideArmourFeature;
    }

    public HitboxesFeature getHitboxesFeature() {
        return hitboxesFeature;
    }

    public HealthIndicatorFeature getHealthIndicatorFeature() {
        return healthIndicatorFeature;
    }

    public SessionManagerFeature getSessionManagerFeature() {
        return sessionManagerFeature;
    }

    public DiscordRPCManagerFeature getDiscordRPCManagerFeature() {
        return discordRPCManagerFeature;
    }

    public ArmorHUDFeature getArmorHudFeature() {
        return armorHudFeature;
    }
}
