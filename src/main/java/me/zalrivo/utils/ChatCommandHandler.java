/*
 * Registers client-side chat commands under two root names, "zalrivo" and "a", each with the same
 * Brigadier tree whose leaves call the handle methods. Every handler first runs validateCommand,
 * then sends MiniMessage-formatted chat lines, resets saved UI positions, or opens the config
 * screen. Screen opening is delayed on a shared single-thread scheduler and then passed to
 * client.execute. The pity subcommand resolves its argument against DungeonData first and falls
 * back to BossData, then prints each item's pity counter from TrackingDataIntegration.
 */
package me.zalrivo.utils;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.impl.tracking.TrackingDisplayFeature;
import me.zalrivo.utils.data.models.BossData;
import me.zalrivo.utils.data.models.BossType;
import me.zalrivo.utils.data.models.DungeonData;
import me.zalrivo.utils.data.models.Item;
import me.zalrivo.utils.data.persistence.TrackingDataIntegration;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.rallevio.api.config.ZalrivoConfig;
import me.rallevio.api.core.ConfigClass;
import me.rallevio.api.ui.DraggableConfigScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.platform.modcommon.MinecraftClientAudiences;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.minecraft.class_1657;
import net.minecraft.class_2172;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.EnumUtils;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

@Environment(EnvType.CLIENT)
public class ChatCommandHandler {
    /**
     * One shared daemon thread, so pending delayed tasks never keep the JVM alive. Tasks scheduled
     * here only wait out their delay and then pass the real work to client.execute rather than
     * touching screens from this thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, r -> {
        Thread thread = new Thread(r, "Zalrivo-Command-Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Parsed by MiniMessage in sendMsg. The leading empty line of the text block puts a blank chat
     * line above the heading.
     */
    private static final String HELP_MESSAGE = """

        <gradient:#4c2882:#8543a2><bold>Zalrivo Commands</bold></gradient>
        <dark_gray>»</dark_gray> <yellow>/zalrivo</yellow> <gray>- Open configuration menu</gray>
        <dark_gray>»</dark_gray> <yellow>/zalrivo help</yellow> <gray>- Show this help message</gray>
        <dark_gray>»</dark_gray> <yellow>/zalrivo edithud</yellow> <gray>- Open HUD movement editor</gray>
        <dark_gray>»</dark_gray> <yellow>/zalrivo reset <clickgui|hud></yellow> <gray>- Reset positions to default</gray>
        <dark_gray>»</dark_gray> <yellow>/zalrivo pity <dungeon/boss></yellow> <gray>- View the pity for a dungeon or boss</gray>
        """;

    /**
     * Must be called during client setup. The lambda runs whenever the callback fires and
     * registers both roots on the dispatcher it is given.
     */
    public static void initializeCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(buildCommand("zalrivo"));
            dispatcher.register(buildCommand("a"));
        });
    }

    /**
     * Builds the same command tree for each root name, so "/zalrivo" and "/a" behave
     * identically. A bare root opens the config menu. Every handler returns 1 even on validation
     * failure, so Brigadier always treats the command as handled.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildCommand(String commandName) {
        return literal(commandName)
                .executes(context -> handleConfigCommand(context.getSource()))
                .then(literal("help")
                        .executes(context -> handleHelpCommand(context.getSource())))
                .then(literal("edithud")
                        .executes(context -> handleEditHudCommand(context.getSource())))
                .then(literal("reset")
                        .then(argument("type", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // These suggestions are only hints: StringArgumentType.word
                                    // accepts any single word, so handleResetCommand still has to
                                    // reject other values.
                                    return class_2172.method_9265(List.of("clickgui", "hud"), builder);
                                })
                                .executes(context -> {
                                    String type = StringArgumentType.getString(context, "type");
                                    return handleResetCommand(context.getSource(), type);
                                })))
                .then(literal("pity")
                        .then(argument("dungeon", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Rebuilt on every suggestion request from the enum constant
                                    // names, so suggestions are uppercase. handlePityCommand
                                    // upper-cases the input, so "rustborn_kingdom" resolves the
                                    // same as the suggestion.
                                    List<String> dungeons = new ArrayList<>(Arrays.stream(DungeonData.values())
                                            .map(DungeonData::name)
                                            .toList());

                                    // Only WORLD bosses are suggested, but handlePityCommand still
                                    // accepts any BossData name typed by hand, because its
                                    // fallback uses BossData.valueOf on the whole enum.
                                    dungeons.addAll(Arrays.stream(BossData.values())
                                            .filter(bossData -> bossData.getBossType() == BossType.WORLD)
                                            .map(BossData::name)
                                            .toList()
                                    );

                                    return class_2172.method_9265(dungeons, builder);
                                })
                                .executes(context -> {
                                    String dungeon = StringArgumentType.getString(context, "dungeon");
                                    return handlePityCommand(context.getSource(), dungeon);
                                }))
                );
    }

    /**
     * Deserializes the MiniMessage string and sends it to the audience from
     * MinecraftClientAudiences, so the text appears only in this client's chat.
     */
    private static void sendMsg(String miniMessageStr) {
        Audience client = MinecraftClientAudiences.of().audience();
        Component component = MiniMessage.miniMessage().deserialize(miniMessageStr);
        client.sendMessage(component);
    }

    private static void sendPrefixMsg(String miniMessageStr) {
        // Prepends the gradient "Zalrivo »" tag used by all short status and error replies.
        sendMsg("<gradient:#4c2882:#8543a2><bold>Zalrivo</bold></gradient> <dark_gray>»</dark_gray> " + miniMessageStr);
    }

    /**
     * Returns false without any chat output when field_1724 is null. It sends an error only when
     * that field is set but Zalrivo reports not being on the supported server. Callers return 1
     * immediately on false.
     */
    private static boolean validateCommand(FabricClientCommandSource source) {
        // Check if player exists
        if (source.getClient().field_1724 == null) {
            return false;
        }

        // Check if we're on Telos
        if (!Zalrivo.getInstance().isOnTelos()) {
            sendPrefixMsg("<red>Commands are only available on <u>ᴛᴇʟᴏѕʀᴇᴀʟᴍѕ.ᴄᴏᴍ</u></red>");
            return false;
        }

        return true;
    }

    private static int handleHelpCommand(FabricClientCommandSource source) {
        if (!validateCommand(source)) {
            return 1;
        }

        sendMsg(HELP_MESSAGE);

        return 1;
    }

    private static int handleConfigCommand(FabricClientCommandSource source) {
        if (!validateCommand(source)) {
            return 1;
        }

        class_310 client = source.getClient();

        // Check if the config screen is already open
        if (!(client.field_1755 instanceof DraggableConfigScreen)) {
            // The screen is opened about 50 ms after the command runs, not inside the command's
            // own execution.
            scheduler.schedule(() -> {
                client.execute(() -> {
                    // A fresh ConfigClass and screen are built on every open, so no screen
                    // instance is reused between commands.
                    ConfigClass<?> configClass = new ConfigClass<>(ZalrivoConfig.class);
                    client.method_1507(new DraggableConfigScreen(configClass));
                });
            }, 50, TimeUnit.MILLISECONDS);
        } else {
            sendPrefixMsg("<gray>Configuration menu is already open.</gray>");
        }

        return 1;
    }

    private static int handleEditHudCommand(FabricClientCommandSource source) {
        if (!validateCommand(source)) {
            return 1;
        }

        class_310 client = source.getClient();

        // Check if the config screen is already open
        if (!(client.field_1755 instanceof DraggableConfigScreen)) {
            scheduler.schedule(() -> {
                client.execute(() -> {
                    ConfigClass<?> configClass = new ConfigClass<>(ZalrivoConfig.class);
                    DraggableConfigScreen configScreen = new DraggableConfigScreen(configClass);
                    client.method_1507(configScreen);

                    // Enter HUD movement mode after a short delay
                    scheduler.schedule(() -> {
                        client.execute(() -> {
                            class_437 currentScreen = client.field_1755;
                            if (currentScreen instanceof DraggableConfigScreen screen) {
                                screen.enterHUDMovementMode();
                            }
                        });
                    }, 100, TimeUnit.MILLISECONDS);
                });
            }, 50, TimeUnit.MILLISECONDS);
        } else {
            sendPrefixMsg("<gray>Configuration menu is already open.</gray>");
        }

        return 1;
    }

    private static int handleResetCommand(FabricClientCommandSource source, String type) {
        if (!validateCommand(source)) {
            return 1;
        }

        class_746 player = source.getPlayer();

        // Lower-casing lets "HUD" or "ClickGUI" match. Any other word reaches the default branch,
        // and the handler still returns 1.
        switch (type.toLowerCase()) {
            case "clickgui" -> {
                resetClickGUIPositions(player);
            }
            case "hud" -> {
                resetHUDPositions(player);
            }
            default -> {
                sendPrefixMsg("<red>Invalid reset type. Use <yellow>clickgui</yellow> or <yellow>hud</yellow>.</red>");
            }
        }

        return 1;
    }

    private static int handlePityCommand(FabricClientCommandSource source, String dungeonInput) {
        if (!validateCommand(source)) {
            return 1;
        }


        try {
            StringBuilder message = new StringBuilder();

            // EnumUtils.getEnum returns null instead of throwing when nothing matches, so this
            // test decides between the dungeon branch and the boss branch.
            if (EnumUtils.getEnum(DungeonData.class, dungeonInput.toUpperCase()) != null) {
                DungeonData dungeon = DungeonData.valueOf(dungeonInput.toUpperCase());
                // The final boss's items are the default list. The two dungeons below replace it
                // entirely instead of adding to it.
                Item[] items = dungeon.finalBoss.getItems();

                message.append("\n<gradient:#4c2882:#8543a2><bold>Pity Checker</bold></gradient> <dark_gray>»</dark_gray> " + dungeon.areaName + "\n\n");

                if (dungeon == DungeonData.RUSTBORN_KINGDOM) {
                    // Concatenated in the order VALERION, NEBULA, OPHANIM, which is also the print
                    // order.
                    items = ArrayUtils.addAll(BossData.VALERION.getItems(), ArrayUtils.addAll(BossData.NEBULA.getItems(), BossData.OPHANIM.getItems()));
                } else if (dungeon == DungeonData.CELESTIALS_PROVINCE) {
                    items = ArrayUtils.addAll(BossData.ASMODEUS.getItems(), BossData.SERAPHIM.getItems());
                }

                // One line per item: a sprite taken from the block atlas at the item's texture
                // path, the rarity-coloured name, and the pity counter looked up by the item's
                // enum name.
                Arrays.stream(items).forEach(item -> message.append("<sprite:\"minecraft:blocks\":\"" + item.getTexturePath() + "\"> <red>" + getColoredItemName(item) + "</red><dark_gray>:</dark_gray> <gray>" + TrackingDataIntegration.getPityCounter(item.name()) + "\n"));
            } else {
                // Reached for any input that is not a dungeon. An input such as "foo" makes
                // valueOf throw IllegalArgumentException, which the catch below turns into an
                // error message.
                BossData boss = BossData.valueOf(dungeonInput.toUpperCase());
                Item[] items = boss.getItems();

                message.append("\n<gradient:#4c2882:#8543a2><bold>Pity Checker</bold></gradient> <dark_gray>»</dark_gray> " + boss.getLabel() + "\n\n");

                Arrays.stream(items).forEach(item -> message.append("<sprite:\"minecraft:blocks\":\"" + item.getTexturePath() + "\"> <red>" + getColoredItemName(item) + "</red><dark_gray>:</dark_gray> <gray>" + TrackingDataIntegration.getPityCounter(item.name()) + "\n"));
            }

            sendMsg(message.toString());
        } catch (IllegalArgumentException e) {
            sendPrefixMsg("<red>Invalid dungeon/boss: <dark_red>" + dungeonInput + "</dark_red>. Press <yellow>TAB</yellow> for suggestions.</red>");
        }
        return 1;
    }

    /**
     * Returns a MiniMessage colour tag followed by the display name, with no closing tag. The
     * caller's surrounding red tag is therefore overridden by the rarity colour. A null item, or a
     * rarity without a case here, yields gray "UNKNOWN" and the display name is dropped.
     */
    private static String getColoredItemName(Item item) {
        if (item == null) {
            return "<gray>UNKNOWN</gray>"; // Default color if item is null
        }

        String name = item.getDisplayName();
        // Map rarity to color codes
        return switch (item.getRarity()) {
            case IRRADIATED -> "<#15cd15>" + name; // Green
            case GILDED -> "<#df5320>" + name; // Orange
            case ROYAL -> "<#aa00aa>" + name; // Purple
            case BLOODSHOT -> "<#aa0000>" + name; // Red
            case VOIDBOUND -> "<#be74fb>" + name; // Pastel Purple
            case UNHOLY -> "<#e4f8f2>" + name; // White
            case COMPANION -> "<#ffaa00>" + name; // Gold
            case RUNE -> "<#616161>" + name; // Dark Gray
            default -> "<gray>UNKNOWN</gray>"; // Default color for unknown rarity
        };
    }

    private static void resetClickGUIPositions(class_1657 player) {
        try {
            // Clear saved section positions to use defaults for ClickGUI
            UIStateIntegration.clearConfigSectionPositions();
            sendPrefixMsg("<green>ClickGUI positions will be reset to default on next open.</green>");
        } catch (Exception e) {
            // Any exception is reported in chat with its message instead of reaching the command
            // dispatcher.
            sendPrefixMsg("<red>Failed to reset ClickGUI positions: " + e.getMessage() + "</red>");
        }
    }

    private static void resetHUDPositions(class_1657 player) {
        try {
            // Reset HUD placements to defaults
            UIStateIntegration.resetHUDPlacementsToDefault();

            // Refresh placement references in the tracking display feature
            TrackingDisplayFeature trackingFeature = Zalrivo.getInstance().getTrackingDisplayFeature();
            // The tracking feature may be absent. The reset still counts as successful without it.
            if (trackingFeature != null) {
                trackingFeature.refreshPlacementReferences();
            }

            sendPrefixMsg("<green>HUD element positions reset to default.</green>");
        } catch (Exception e) {
            sendPrefixMsg("<red>Failed to reset HUD positions: " + e.getMessage() + "</red>");
        }
    }
}
