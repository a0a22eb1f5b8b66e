// Stand-in for the loader API's client command source (the client and player running a command).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2172;
import net.minecraft.class_310;
import net.minecraft.class_746;

public interface FabricClientCommandSource extends class_2172 {
    class_310 getClient();

    class_746 getPlayer();
}
