// Stand-in for the loader API's ClientCommandManager: builders for client-side commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import standin.host.ClientCommands;

public final class ClientCommandManager {
    private ClientCommandManager() {
    }

    /** The client command tree of the current server, or null when not connected. */
    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return ClientCommands.activeDispatcher();
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
