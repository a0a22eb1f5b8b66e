// Stand-in for the game's client command source (yarn: ClientCommandSource), the source of client commands.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class class_637 implements FabricClientCommandSource {
    private final class_634 networkHandler;
    private final class_310 client;

    public class_637(class_634 networkHandler, class_310 client) {
        this.networkHandler = networkHandler;
        this.client = client;
    }

    @Override
    public class_310 getClient() {
        return this.client;
    }

    @Override
    public class_746 getPlayer() {
        return this.client.field_1724;
    }

    /** getPlayerNames: the profile names of the tab list. */
    public List<String> getPlayerNames() {
        List<String> names = new ArrayList<>();
        for (class_640 entry : this.networkHandler.method_2880()) {
            names.add(entry.method_2966().name());
        }
        return names;
    }
}
