// Host-only helper (the loader API's client command internals): the client command tree and running commands.
package standin.host;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class ClientCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientCommands");
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommands() {
    }

    public static CommandDispatcher<FabricClientCommandSource> activeDispatcher() {
        return activeDispatcher;
    }

    /** Builds the client command tree anew, as on joining a server: every registration listener adds its commands. */
    public static void rebuild() {
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new net.minecraft.class_7157() { });
        activeDispatcher = dispatcher;
    }

    /** Runs the command when its first word is a client command; false means it goes to the server. */
    public static boolean execute(String command, FabricClientCommandSource source) {
        if (activeDispatcher == null || !activeDispatcher.hasCommand(command)) {
            return false;
        }
        try {
            activeDispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            error(source, e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.warn("Error while executing client-sided command '{}'", command, e);
            error(source, String.valueOf(e.getMessage()));
        }
        return true;
    }

    private static void error(FabricClientCommandSource source, String message) {
        class_310 client = source.getClient();
        client.field_1705.method_1743().method_1812(class_2561.method_43470(message).method_27694(style -> style.method_36139(0xFF5555)));
    }
}
