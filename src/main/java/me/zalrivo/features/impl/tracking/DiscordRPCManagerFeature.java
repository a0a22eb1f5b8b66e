package me.zalrivo.features.impl.tracking;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.LocalAPI;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

/**
 * Publishes a rich presence through the chat client's local IPC pipe while the Discord RPC setting
 * is on: the character (player) name, realm (world) and area from LocalAPI, and the custom text,
 * each if chosen. Frames are a little-endian opcode and length followed by JSON: a handshake
 * (opcode 0) and then SET_ACTIVITY commands (opcode 1); an activity-less SET_ACTIVITY clears it.
 * The pipe path and application id come from the system properties zalrivo.discord.pipe and
 * zalrivo.discord.appid. It is never given an init or tick call, so the first config update
 * registers its own tick listener, which republishes when the shown parts change.
 */
@Environment(EnvType.CLIENT)
public class DiscordRPCManagerFeature extends BaseFeature {

    private static final String DEFAULT_APP_ID = "0";
    private static final int OP_HANDSHAKE = 0;
    private static final int OP_FRAME = 1;
    private static final int UPDATE_INTERVAL_TICKS = 20;

    private boolean showCharacter = false;
    private boolean showRealm = false;
    private boolean showArea = false;
    private boolean showCustom = false;
    private String customText = "Vibing...";

    private boolean tickRegistered = false;
    private int tickCounter = 0;
    /**
     * In seconds, taken once at construction, so the shown elapsed time is not reset on republish.
     * A fixed value also keeps equal activities serialising identically.
     */
    private final long startTimestamp = System.currentTimeMillis() / 1000L;

    private SocketChannel channel;
    /**
     * The activity last sent, or null when none is shown.
     */
    private String publishedActivity = null;

    public DiscordRPCManagerFeature() {
        super("Discord RPC", "tracking");
    }

    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() == null) return;

        showCharacter = Zalrivo.getConfig().isRpcShowCharacter();
        showRealm = Zalrivo.getConfig().isRpcShowRealm();
        showArea = Zalrivo.getConfig().isRpcShowArea();
        showCustom = Zalrivo.getConfig().isRpcShowCustom();
        customText = Zalrivo.getConfig().getRpcCustomText();
        setToggle(Zalrivo.getConfig().isDiscordRpcEnabled());

        // Registered once; later config updates only run tick directly.
        if (!tickRegistered) {
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // Republishes at most every 20 client ticks, one second at the standard tick rate.
                if (++tickCounter >= UPDATE_INTERVAL_TICKS) {
                    tickCounter = 0;
                    tick();
                }
            });
            tickRegistered = true;
        }
        // Applies the new settings at once instead of waiting for the next interval.
        tick();
    }

    /**
     * Sends the activity when it differs from the one shown; off the server it clears it.
     */
    @Override
    public void tick() {
        if (!shouldBeActive()) {
            if (publishedActivity != null) clearActivity();
            return;
        }
        JsonObject activity = buildActivity();
        // Compared as JSON text. Properties are added in a fixed order, so equal inputs give equal
        // strings.
        if (activity.toString().equals(publishedActivity)) return;
        // Remembered only after a successful send, so a failed send is retried at the next
        // interval.
        if (sendActivity(activity)) {
            publishedActivity = activity.toString();
        }
    }

    @Override
    public void disable() {
        super.disable();
        // Cleared before closing; clearing sends over the channel, reconnecting if needed.
        clearActivity();
        closeChannel();
    }

    private JsonObject buildActivity() {
        List<String> details = new ArrayList<>();
        List<String> state = new ArrayList<>();
        if (showCharacter) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) details.add(client.field_1724.method_7334().name());
        }
        if (showArea) addIfPresent(details, LocalAPI.getCurrentCharacterArea());
        if (showRealm) addIfPresent(state, LocalAPI.getCurrentCharacterWorld());
        if (showCustom) addIfPresent(state, customText);

        JsonObject activity = new JsonObject();
        if (!details.isEmpty()) activity.addProperty("details", String.join(" | ", details));
        if (!state.isEmpty()) activity.addProperty("state", String.join(" | ", state));
        JsonObject timestamps = new JsonObject();
        timestamps.addProperty("start", startTimestamp);
        activity.add("timestamps", timestamps);
        return activity;
    }

    private static void addIfPresent(List<String> parts, String value) {
        if (value != null && !value.isBlank()) parts.add(value);
    }

    private boolean sendActivity(JsonObject activity) {
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        // A null activity sends SET_ACTIVITY without one, which clears the presence.
        if (activity != null) args.add("activity", activity);
        JsonObject command = new JsonObject();
        command.addProperty("cmd", "SET_ACTIVITY");
        command.add("args", args);
        command.addProperty("nonce", UUID.randomUUID().toString());
        try {
            // Connects lazily. After any I/O failure the channel is closed, so the next send
            // reconnects and handshakes again.
            if (channel == null) connect();
            writeFrame(OP_FRAME, command.toString());
            return true;
        } catch (IOException e) {
            Zalrivo.LOGGER.debug("Discord RPC: could not reach the pipe: {}", e.getMessage());
            closeChannel();
            return false;
        }
    }

    private void clearActivity() {
        if (publishedActivity == null) return;
        sendActivity(null);
        // Reset even when the clearing send fails.
        publishedActivity = null;
    }

    private void connect() throws IOException {
        String runtimeDir = System.getenv("XDG_RUNTIME_DIR");
        // Defaults to $XDG_RUNTIME_DIR/discord-ipc-0, or /tmp/discord-ipc-0 when that variable is
        // unset.
        String pipe = System.getProperty("zalrivo.discord.pipe", (runtimeDir != null ? runtimeDir : "/tmp") + "/discord-ipc-0");
        String appId = System.getProperty("zalrivo.discord.appid", DEFAULT_APP_ID);

        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(UnixDomainSocketAddress.of(pipe));
        JsonObject handshake = new JsonObject();
        handshake.addProperty("v", 1);
        handshake.addProperty("client_id", appId);
        writeFrame(OP_HANDSHAKE, handshake.toString());
        // The reader starts after the handshake is written, on the same channel.
        startReader(channel);
    }

    private void writeFrame(int opcode, String json) throws IOException {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        // Eight header bytes: opcode and payload length as little-endian ints. The length counts
        // UTF-8 bytes, not characters. A 30-byte payload makes a 38-byte frame starting 01 00 00
        // 00 1E 00 00 00.
        ByteBuffer frame = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(opcode).putInt(payload.length).put(payload).flip();
        // A channel write may be partial, so it loops until the whole frame is out.
        while (frame.hasRemaining()) {
            channel.write(frame);
        }
    }

    /**
     * The pipe answers every frame; a daemon thread reads and drops the answers so the pipe never
     * fills, and ends when the pipe closes.
     */
    private static void startReader(SocketChannel readChannel) {
        Thread reader = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            try {
                // read returns -1 once the pipe is closed, ending the loop. Answers are discarded
                // by clearing the buffer.
                while (readChannel.read(buffer) >= 0) {
                    buffer.clear();
                }
            } catch (IOException ignored) {
            }
        }, "Zalrivo Discord RPC reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void closeChannel() {
        if (channel == null) return;
        try {
            channel.close();
        } catch (IOException ignored) {
        }
        // Null marks the channel closed so the next send opens a fresh one.
        channel = null;
    }
}
