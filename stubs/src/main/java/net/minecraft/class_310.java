// Stand-in for the game client (yarn: MinecraftClient): holds world, player, options, screen and the parts of the game.
package net.minecraft;

import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import standin.host.Host;

public class class_310 {
    private static class_310 field_1700;

    private final Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path runDirectory;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final class_327 field_1772;
    public final class_309 field_1774;
    public final class_312 field_1729;
    public final class_329 field_1705;
    public final class_757 field_1773;
    private final class_898 field_1767;
    private final class_1041 field_1704;
    private final class_1144 field_1727;
    private final class_4599 field_20909;
    private final class_7594 field_39450;
    /**
     * This is always 1 here; the game's counter gives the partial tick progress between ticks,
     * from 0 to 1.
     */
    private final class_9779 field_52750 = ignoreFreeze -> 1.0f;
    private class_642 field_1699;
    private String username = "Player";
    private volatile boolean running = true;

    /** Starts the client: the loader's client entrypoints run first, then the game's parts are made and options loaded. */
    public class_310(Path runDirectory, Runnable clientEntrypoints) {
        field_1700 = this;
        this.thread = Thread.currentThread();
        this.runDirectory = runDirectory;
        clientEntrypoints.run();
        this.field_1704 = new class_1041();
        this.field_1690 = new class_315(runDirectory);
        this.field_1772 = new class_327();
        this.field_1774 = new class_309(this);
        this.field_1729 = new class_312(this);
        this.field_1727 = new class_1144();
        this.field_20909 = new class_4599();
        this.field_1767 = new class_898();
        this.field_1773 = new class_757(this);
        this.field_1705 = new class_329(this);
        this.field_39450 = new class_7594(this);
        method_1507(null);
    }

    /** getInstance. */
    public static class_310 method_1551() {
        return field_1700;
    }

    /** setScreen: the old screen is removed; with no world, "no screen" is the title screen. */
    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        // The game also opens the death screen when no screen is asked for and the player is dead;
        // this stub never does.
        if (screen == null && this.field_1687 == null) {
            screen = new class_442();
        }
        class_437 old = this.field_1755;
        this.field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, this.field_1704.method_4486(), this.field_1704.method_4502());
            Host.out("[screen] open " + screen.getClass().getSimpleName() + " " + Host.quote(screen.method_25440().getString()));
        } else if (old != null) {
            Host.out("[screen] closed");
        }
    }

    /** tick: screen, HUD, renderer, world, then the end-of-tick listeners. */
    public void method_1574() {
        if (this.field_1755 != null) {
            this.field_1755.method_25393();
        }
        if (this.field_1687 != null) {
            this.field_1705.method_1742();
            this.field_1773.method_3182();
            this.field_1687.method_18116();
        }
        // Only the end event fires here; with Fabric the start-of-tick event also runs at the top
        // of each tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** stop: the options are saved and the client shuts down. */
    public void method_1490() {
        this.running = false;
        this.field_1690.method_1640();
        Host.out("[client] stopped");
    }

    /** isRunning. */
    public boolean method_1542() {
        return this.running;
    }

    /** runTasks: the work handed to the client thread. */
    public void method_5383() {
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
    }

    /** execute: on the client thread (between ticks), or at once when already on it and nothing is queued. */
    public void execute(Runnable task) {
        if (method_18854() && this.tasks.isEmpty()) {
            task.run();
        } else {
            this.tasks.add(task);
        }
    }

    /** isOnThread. */
    public boolean method_18854() {
        return Thread.currentThread() == this.thread;
    }

    /** getWindow. */
    public class_1041 method_22683() {
        return this.field_1704;
    }

    /** getSoundManager. */
    public class_1144 method_1483() {
        return this.field_1727;
    }

    /** getBufferBuilders. */
    public class_4599 method_22940() {
        return this.field_20909;
    }

    /** getEntityRenderDispatcher. */
    public class_898 method_1561() {
        return this.field_1767;
    }

    /** getMessageHandler. */
    public class_7594 method_44714() {
        return this.field_39450;
    }

    /** getRenderTickCounter. */
    public class_9779 method_61966() {
        return this.field_52750;
    }

    /** getNetworkHandler: null while there is no player. */
    public class_634 method_1562() {
        return this.field_1724 == null ? null : this.field_1724.field_3944;
    }

    /** getCurrentServerEntry. */
    public class_642 method_1558() {
        return this.field_1699;
    }

    /** isPaused: a multiplayer game never pauses. */
    public boolean method_1493() {
        return false;
    }

    /** getRunDirectory. */
    public Path runDirectory() {
        return this.runDirectory;
    }

    /** The account name used for the next join. */
    public void setUsername(String username) {
        this.username = username;
    }

    /** Joins a multiplayer server: the server's join packet puts the player in the given world. */
    public void connect(String address, class_5321<class_1937> world) {
        if (this.field_1687 != null) {
            disconnect();
        }
        this.field_1699 = new class_642("Minecraft Server", address);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.username).getBytes()), this.username);
        class_634 networkHandler = new class_634(this, profile, this.field_1699);
        networkHandler.method_11120(new class_2678(1, world));
        Host.out("[client] connected to " + address + " as " + this.username);
    }

    /** joinWorld. */
    public void method_1481(class_638 world) {
        this.field_1687 = world;
    }

    /** disconnect: back to the server list. */
    public void disconnect() {
        this.field_1687 = null;
        this.field_1724 = null;
        this.field_1699 = null;
        this.field_1705.method_1740().method_1801();
        method_1507(new class_500());
        Host.out("[client] disconnected");
    }
}
