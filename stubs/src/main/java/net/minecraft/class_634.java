// Stand-in for the game's play network handler (yarn: ClientPlayNetworkHandler): join, tab list, sending chat and commands.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import standin.host.ClientCommands;
import standin.host.Host;

public class class_634 {
    private final class_310 client;
    private final GameProfile profile;
    private final class_642 serverInfo;
    private final List<class_640> playerList = new ArrayList<>();
    private final class_637 commandSource;

    public class_634(class_310 client, GameProfile profile, class_642 serverInfo) {
        this.client = client;
        this.profile = profile;
        this.serverInfo = serverInfo;
        this.commandSource = new class_637(this, client);
    }

    public GameProfile profile() {
        return this.profile;
    }

    /** getServerInfo. */
    public class_642 method_45734() {
        return this.serverInfo;
    }

    /** getPlayerList. */
    public Collection<class_640> method_2880() {
        return this.playerList;
    }

    /** getCommandSource. */
    public class_637 method_2875() {
        return this.commandSource;
    }

    /** onGameJoin: the world and the player are made, then the client commands are built and JOIN is fired. */
    public void method_11120(class_2678 packet) {
        class_638 world = new class_638(packet.world(), class_2960.method_60656("plains"));
        class_746 player = new class_746(this.client, world, this);
        world.method_53875(player);
        this.client.method_1481(world);
        this.client.field_1724 = player;
        this.client.method_1507(null);
        ClientCommands.rebuild();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this, new PacketSender() { }, this.client);
    }

    /** onPlayerRespawn: the player is moved into a new world object with the given key and biome. */
    public void method_11117(class_5321<class_1937> worldKey, class_2960 biome) {
        // The same player object moves into the new world; the game makes a new player entity on
        // respawn.
        class_746 player = this.client.field_1724;
        class_638 world = new class_638(worldKey, biome);
        world.method_53875(player);
        this.client.method_1481(world);
    }

    /** onPlayerList: a row is added to the tab list. */
    public void addPlayerListEntry(class_640 entry) {
        this.playerList.add(entry);
    }

    /** onPlayerRemove: the tab list is emptied. */
    public void clearPlayerList() {
        // Every row goes, where the game's packet removes only the listed players.
        this.playerList.clear();
    }

    /** sendChatCommand: a client command runs here, anything else goes to the server. */
    public void method_45730(String command) {
        if (ClientCommands.execute(command, this.commandSource)) {
            return;
        }
        Host.out("[server] /" + command);
    }

    /** sendChatMessage. */
    public void method_45729(String message) {
        Host.out("[server] " + message);
    }
}
