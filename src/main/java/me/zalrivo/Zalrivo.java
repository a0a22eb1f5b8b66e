/*
 * The client entry point, kept as one static instance and one shared config. onInitializeClient
 * loads and installs the config, seeds UI placements, builds the features and applies the config
 * to them. It then registers commands, renderers, hotkeys and network services, and hooks every
 * server join. Other code reaches the features and the config through getInstance and getConfig,
 * and tick and stop drive the features and shut the services down.
 */
package me.zalrivo;

import java.util.concurrent.CompletableFuture;

import me.rallevio.api.config.ZalrivoConfig;
import me.rallevio.api.core.ConfigPersistenceManager;
import me.zalrivo.features.impl.combat.AbilityCooldownHudFeature;
import me.zalrivo.features.impl.combat.AbilityRangeFeature;
import me.zalrivo.features.impl.combat.AutoSwingFeature;
import me.zalrivo.features.impl.combat.NaturesGiftFeature;
import me.zalrivo.features.impl.combat.WeaponRangeFeature;
import me.zalrivo.features.impl.tracking.BossTrackerFeature;
import me.zalrivo.features.impl.tracking.SessionManagerFeature;
import me.zalrivo.features.impl.tracking.TrackingDisplayFeature;
import me.zalrivo.features.impl.visual.DungeonTimerFeature;
import me.zalrivo.features.impl.visual.HealthBarFeature;
import me.zalrivo.features.impl.visual.HideArmourFeature;
import me.zalrivo.features.impl.visual.HitboxesFeature;
import me.zalrivo.features.impl.visual.PerformanceHUDFeature;
import me.zalrivo.features.impl.visual.PlayerSizeFeature;
import me.zalrivo.managers.FeatureManager;
import me.zalrivo.managers.PresenceManager;
import me.zalrivo.managers.ServerDataManager;
import me.zalrivo.managers.ServerWarningManager;
import me.zalrivo.managers.UpdateManager;
import me.zalrivo.rendering.HitboxRenderer;
import me.zalrivo.rendering.WaypointRenderer;
import me.zalrivo.utils.ChatCommandHandler;
import me.zalrivo.utils.RealmUtils;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.extras.BackpackHotkey;
import me.zalrivo.utils.extras.BossesHotkey;
import me.zalrivo.utils.extras.CentreHotkey;
import me.zalrivo.utils.extras.SpawnHotkey;
import me.zalrivo.utils.extras.StashHotkey;
import me.zalrivo.utils.extras.StickerHotkey;
import me.zalrivo.utils.extras.ToggleMountsHotkey;
import me.zalrivo.utils.extras.TogglePetsHotkey;
import me.zalrivo.utils.extras.TogglePlayersHotkey;
import me.zalrivo.utils.extras.ToggleStickersHotkey;
import me.zalrivo.utils.ui.MenuHotkey;
import me.zalrivo.utils.ui.MountHotkey;
import me.zalrivo.utils.ui.TeleportMenuHotkey;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint: loads the config, builds the features and registers every command, hotkey,
 * renderer and service of the mod. The game's client mixin calls tick() and stop().
 */
@Environment(EnvType.CLIENT)
public class Zalrivo implements ClientModInitializer {
    /**
     * Shared logger; ErrorHandler writes its warnings here.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Zalrivo");
    /**
     * Runs when the class loads, before onInitializeClient, and yields the key category id
     * zalrivo:main.
     */
    public static final class_304.class_11900 MOD_CATEGORY = class_304.class_11900.method_74698(id("main"));
    /**
     * Second key category, with the id zalrivo:extras.
     */
    public static final class_304.class_11900 MOD_EXTRAS_CATEGORY = class_304.class_11900.method_74698(id("extras"));

    /**
     * The object the config screen edits, shared with ZalrivoConfig.getInstance().
     */
    public static ZalrivoConfig CONFIG;

    /**
     * Null until onInitializeClient runs, so getInstance returns null before that.
     */
    private static Zalrivo instance;

    /**
     * Created with the object itself, so it exists before initialization but holds no features
     * until initializeFeatures.
     */
    private final FeatureManager featureManager = new FeatureManager();
    /**
     * Null until onInitializeClient, so isOnTelos needs initialization to have run first.
     */
    private ServerWarningManager serverWarningManager;
    private UpdateManager updateManager;

    @Override
    public void onInitializeClient() {
        // Set first so that any code reached during initialization that calls getInstance gets
        // this object.
        instance = this;
        class_310 client = class_310.method_1551();

        // Loaded before anything that reads the config; both setInstance and the features need it.
        CONFIG = ConfigPersistenceManager.getConfig(ZalrivoConfig.class);
        // Makes ZalrivoConfig.getInstance hand out the same object that CONFIG holds, so edits
        // made through either one are seen by both.
        ZalrivoConfig.setInstance(CONFIG);
        serverWarningManager = new ServerWarningManager(client);
        updateManager = new UpdateManager(client);

        // Placements are seeded before the features are built, since the tracking HUD caches them.
        UIStateIntegration.initialize();
        // Features must exist before the next line can apply the loaded config to them.
        featureManager.initializeFeatures();
        featureManager.updateFeaturesFromConfig(CONFIG);

        // Commands and the two world renderers are registered after the features are built.
        ChatCommandHandler.initializeCommands();
        HitboxRenderer.init();
        WaypointRenderer.init();

        // Each hotkey registers its own binding; the order here does not depend on the features.
        BackpackHotkey.init();
        BossesHotkey.init();
        CentreHotkey.init();
        SpawnHotkey.init();
        StashHotkey.init();
        StickerHotkey.init();
        ToggleMountsHotkey.init();
        TogglePetsHotkey.init();
        TogglePlayersHotkey.init();
        ToggleStickersHotkey.init();
        MenuHotkey.init();
        TeleportMenuHotkey.init();
        MountHotkey.init();

        // Set up here, before the join listener below can call announceJoinPresence.
        PresenceManager.init();
        // Server data is requested during initialization rather than on each join.
        ServerDataManager.fetchOnce();
        // The update check blocks on its request, so it runs off the client thread.
        CompletableFuture.runAsync(updateManager::startUpdateCheckIfNeeded);

        // Runs on every server join, in this order: the server warning, the update hook, then the
        // presence announcement.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, c) -> {
            serverWarningManager.checkServerAndShowWarning();
            updateManager.onServerJoin();
            PresenceManager.announceJoinPresence();
        });

        LOGGER.info("Zalrivo initialized");
    }

    public static Zalrivo getInstance() {
        return instance;
    }

    /**
     * Returns null if called before onInitializeClient.
     */
    public static ZalrivoConfig getConfig() {
        return CONFIG;
    }

    /**
     * Every mod id uses the zalrivo namespace; id("main") gives zalrivo:main.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655("zalrivo", path);
    }

    /**
     * Delegates to the manager, so the answer rests on its last server check.
     */
    public boolean isOnTelos() {
        return serverWarningManager.isOnTelos();
    }

    /**
     * Features are ticked before RealmUtils in each tick.
     */
    public void tick() {
        featureManager.tickFeatures();
        RealmUtils.onClientTick();
    }

    /**
     * Features shut down first, then config persistence, UI state, realm tracking, and last the
     * presence connection.
     */
    public void stop() {
        featureManager.shutdownFeatures();
        ConfigPersistenceManager.shutdown();
        UIStateIntegration.shutdown();
        RealmUtils.shutdown();
        PresenceManager.disconnect();
    }

    /**
     * Shows a §-formatted line in the player's chat.
     */
    public void sendMessage(String message) {
        class_310 client = class_310.method_1551();
        // With no player, for example outside a world, the message is dropped.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(message), false);
        }
    }

    /**
     * Reached by reflection from the config screen and its widgets after an edit.
     */
    public void notifyFeaturesOfConfigChange() {
        // Hands over the shared CONFIG object, the one the screen edited in place.
        featureManager.notifyFeaturesOfConfigChange(CONFIG);
    }

    /**
     * This getter and those below hand out the feature objects held by featureManager.
     */
    public AutoSwingFeature getAutoSwingFeature() {
        return featureManager.getAutoSwingFeature();
    }

    public WeaponRangeFeature getWeaponRangeFeature() {
        return featureManager.getWeaponRangeFeature();
    }

    public AbilityRangeFeature getAbilityRangeFeature() {
        return featureManager.getAbilityRangeFeature();
    }

    public NaturesGiftFeature getNaturesGiftFeature() {
        return featureManager.getNaturesGiftFeature();
    }

    public AbilityCooldownHudFeature getAbilityCooldownHudFeature() {
        return featureManager.getAbilityCooldownHudFeature();
    }

    public PerformanceHUDFeature getPerformanceHUDFeature() {
        return featureManager.getPerformanceHUDFeature();
    }

    public HealthBarFeature getHealthBarFeature() {
        return featureManager.getHealthBarFeature();
    }

    public DungeonTimerFeature getDungeonTimerFeature() {
        return featureManager.getDungeonTimerFeature();
    }

    public HideArmourFeature getHideArmourFeature() {
        return featureManager.getHideArmourFeature();
    }

    public HitboxesFeature getHitboxesFeature() {
        return featureManager.getHitboxesFeature();
    }

    public PlayerSizeFeature getPlayerSizeFeature() {
        return featureManager.getPlayerSizeFeature();
    }

    public TrackingDisplayFeature getTrackingDisplayFeature() {
        return featureManager.getTrackingDisplayFeature();
    }

    public BossTrackerFeature getBossTrackerFeature() {
        return featureManager.getBossTrackerFeature();
    }

    public SessionManagerFeature getSessionManagerFeature() {
        return featureManager.getSessionManagerFeature();
    }
}
