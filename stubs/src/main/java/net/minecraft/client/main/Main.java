// Stand-in for the game's launcher main class: plays the loader (client entrypoints) and runs the client from typed commands.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_10192;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_1109;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_4717;
import net.minecraft.class_476;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_7471;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import standin.host.Host;
import standin.services.Services;

/**
 * The launcher. {@code main} reads commands from a file (first argument) or standard input; tests call
 * {@link #start()} once and then {@link #run(String)} per command, which returns the lines printed.
 */
public final class Main {
    /**
     * This matches the game's 50 ms tick by default. The standin.tickMillis system property can
     * change it, and a value of 0 or less turns off the sleep in tick.
     */
    private static final long TICK_MILLIS = Long.getLong("standin.tickMillis", 50L);
    private static class_310 client;
    private static boolean stopped;

    private Main() {
    }

    /**
     * The game's own main parses launch options and hands control to the client's render loop
     * until the window closes. This one starts the client and runs each input line as a command.
     * It runs quit itself if input ends first, then exits the JVM.
     */
    public static void main(String[] args) throws IOException {
        start();
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while (!stopped && (line = in.readLine()) != null) {
                run(line);
            }
        }
        if (!stopped) {
            run("quit");
        }
        System.exit(0);
    }

    /** Starts the client once per JVM, in the working directory (the game's run folder). */
    public static synchronized class_310 start() {
        if (client == null) {
            Services.start();
            client = new class_310(Paths.get("").toAbsolutePath(), Main::runClientEntrypoints);
            Host.drain();
        }
        return client;
    }

    public static class_310 client() {
        return client;
    }

    /** The loader's part: every "client" entrypoint named in fabric.mod.json is made and initialised. */
    private static void runClientEntrypoints() {
        try {
            // Only each mod's "client" list is read. Fabric Loader also runs every mod's "main"
            // entrypoints before any client ones, and those are skipped here.
            List<URL> files = Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"));
            for (URL file : files) {
                JsonObject mod;
                try (InputStream in = file.openStream()) {
                    mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("client")) {
                    continue;
                }
                for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                    // An entry is either a plain class name or an object whose "value" is used,
                    // and any "adapter" is ignored. The value must name a class with a no-argument
                    // constructor, while Fabric Loader also takes other language adapters and, for
                    // Java, references to a static method or field.
                    String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    ClientModInitializer initializer = (ClientModInitializer) Class.forName(className).getDeclaredConstructor().newInstance();
                    initializer.onInitializeClient();
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not run the client entrypoints", e);
        }
    }

    /** Runs one command line and returns the lines it printed (work handed to the client thread runs first). */
    public static synchronized List<String> run(String line) {
        start();
        client.method_5383();
        String trimmed = line.trim();
        if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
            try {
                command(trimmed);
            } catch (UsageException e) {
                Host.out("[error] " + e.getMessage());
            }
        }
        client.method_5383();
        return Host.drain();
    }

    private static void command(String line) {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (name) {
            case "connect" -> client.connect(need(args, 0, "connect <address> [world]"), worldKey(args.length > 1 ? args[1] : "minecraft:overworld"));
            case "disconnect" -> client.disconnect();
            case "world" -> world(args);
            case "tick" -> tick(args.length > 0 ? intArg(args[0]) : 1);
            case "key" -> key(need(args, 0, "key <name|code> [down|up]"), args.length > 1 ? args[1] : "");
            case "bind" -> bind(need(args, 0, "bind <translation-key> <key>"), need(args, 1, "bind <translation-key> <key>"));
            case "chat" -> chat(rest);
            case "actionbar" -> client.method_44714().method_44736(class_2561.method_43470(rest), true);
            case "say" -> say(rest);
            case "type" -> type(rest);
            case "suggest" -> suggest();
            case "accept" -> accept(args.length > 0 ? intArg(args[0]) : -1);
            case "tab" -> tab(rest);
            case "player" -> player(args, rest);
            case "entity" -> entity(args);
            case "block" -> block(args);
            case "float" -> client.field_1773.method_3189(stack(class_2960.method_60656("totem_of_undying"), idArg(need(args, 0, "float <item-model-id>")), null));
            case "sound" -> client.method_1483().method_4873(class_1109.method_4757(class_3414.method_47908(idArg(need(args, 0, "sound <id> [volume] [pitch]"))),
                    args.length > 2 ? floatArg(args[2]) : 1.0f, args.length > 1 ? floatArg(args[1]) : 1.0f));
            case "container" -> container(rest);
            case "close" -> close();
            case "bossbar" -> bossbar(args);
            case "hud" -> hud();
            case "render" -> render();
            case "screen" -> screen();
            case "click" -> mouse(args, 1, "click <x> <y> [button]");
            case "release" -> mouse(args, 0, "release <x> <y> [button]");
            case "drag" -> drag(args);
            case "scroll" -> scroll(args);
            case "esc" -> pressKey(256);
            case "options" -> options();
            case "quit" -> quit();
            default -> Host.out("[error] unknown command: " + name);
        }
    }

    private static String need(String[] args, int index, String usage) {
        if (args.length <= index) {
            throw new UsageException("usage: " + usage);
        }
        return args[index];
    }

    private static int intArg(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new UsageException("not a whole number: " + text);
        }
    }

    private static double doubleArg(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new UsageException("not a number: " + text);
        }
    }

    private static float floatArg(String text) {
        return (float) doubleArg(text);
    }

    private static class_2960 idArg(String text) {
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            throw new UsageException("not an id: " + text);
        }
        return id;
    }

    /** A command typed wrongly: reported as an [error] line, the client goes on. */
    private static final class UsageException extends RuntimeException {
        UsageException(String message) {
            super(message);
        }
    }

    private static class_5321<net.minecraft.class_1937> worldKey(String id) {
        return class_5321.method_29179(class_7924.field_41223, idArg(id));
    }

    private static class_746 player() {
        if (client.field_1724 == null) {
            throw new UsageException("not connected");
        }
        return client.field_1724;
    }

    private static void world(String[] args) {
        class_2960 biome = class_2960.method_60656("plains");
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("biome=")) {
                biome = idArg(args[i].substring(6));
            }
        }
        player().field_3944.method_11117(worldKey(need(args, 0, "world <ns:path> [biome=<ns:path>]")), biome);
        Host.out("[client] world " + client.field_1687.method_27983().method_29177());
    }

    private static void tick(int count) {
        for (int i = 0; i < count && !stopped; i++) {
            long start = System.nanoTime();
            client.method_5383();
            client.method_1574();
            client.method_5383();
            // Each step sleeps out what is left of TICK_MILLIS, so ticks come at a steady pace but
            // never catch up. The game's loop instead counts how many ticks are due each frame and
            // runs several in a row when it falls behind, drawing frames between them.
            long left = TICK_MILLIS - (System.nanoTime() - start) / 1_000_000L;
            if (left > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static class_3675.class_306 keyOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT).replace('_', '.');
        if (lower.matches("-?\\d+")) {
            return class_3675.method_15985(intArg(lower), 0);
        }
        class_3675.class_306 key = class_3675.method_15981(lower);
        if (key.equals(class_3675.field_16237)) {
            key = class_3675.method_15981(lower.startsWith("mouse.") ? "key." + lower : "key.keyboard." + lower);
        }
        if (key.equals(class_3675.field_16237) && !lower.equals("key.keyboard.unknown") && !lower.equals("unknown")) {
            throw new UsageException("unknown key: " + name);
        }
        return key;
    }

    private static void key(String name, String mode) {
        class_3675.class_306 key = keyOf(name);
        boolean down = !mode.equals("up");
        boolean up = !mode.equals("down");
        if (key.method_1442() == class_3675.class_307.field_1672) {
            if (down) {
                client.field_1729.method_1601(0L, new class_11910(key.method_1444(), 0), 1);
            }
            if (up) {
                client.field_1729.method_1601(0L, new class_11910(key.method_1444(), 0), 0);
            }
            return;
        }
        if (down) {
            client.field_1774.method_1466(0L, 1, new class_11908(key.method_1444(), 0, 0));
        }
        if (up) {
            client.field_1774.method_1466(0L, 0, new class_11908(key.method_1444(), 0, 0));
        }
    }

    private static void pressKey(int code) {
        client.field_1774.method_1466(0L, 1, new class_11908(code, 0, 0));
        client.field_1774.method_1466(0L, 0, new class_11908(code, 0, 0));
    }

    private static void bind(String translationKey, String keyName) {
        class_304 binding = class_304.byTranslationKey(translationKey);
        if (binding == null) {
            throw new UsageException("no key binding " + translationKey);
        }
        binding.method_1422(keyName.equals("none") ? class_3675.field_16237 : keyOf(keyName));
        client.field_1690.method_1640();
        Host.out("[options] key " + translationKey + "=" + binding.method_1428());
    }

    private static void chat(String text) {
        if (text.startsWith("@") && text.indexOf(' ') > 1) {
            String sender = text.substring(1, text.indexOf(' '));
            String message = text.substring(text.indexOf(' ') + 1);
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + sender).getBytes(StandardCharsets.UTF_8)), sender);
            client.method_44714().method_44942(new class_7471(profile.id(), message, null), profile, new class_2556.class_7602(class_2561.method_43470(sender)));
        } else {
            client.method_44714().method_44736(class_2561.method_43470(text), false);
        }
    }

    private static class_408 openChat() {
        player();
        if (!(client.field_1755 instanceof class_408)) {
            client.method_1507(new class_408(""));
        }
        return (class_408) client.field_1755;
    }

    /** Opens the chat box, types the text and presses Enter. */
    private static void say(String text) {
        openChat();
        typeChars(text);
        pressKey(257);
    }

    /** Types into the open screen; with no screen open, the chat box is opened first. */
    private static void type(String text) {
        if (client.field_1755 == null) {
            openChat();
        }
        typeChars(text);
        if (client.field_1755 instanceof class_408) {
            Host.out("[chatbox] " + chatBox());
        }
    }

    private static void typeChars(String text) {
        text.codePoints().forEach(c -> client.field_1774.method_1457(0L, new class_11905(c, 0)));
    }

    private static String chatBox() {
        class_408 chat = (class_408) client.field_1755;
        return Host.quote(chat.chatField().method_1882()) + " cursor=" + chat.chatField().method_1881();
    }

    private static void suggest() {
        if (!(client.field_1755 instanceof class_408 chat)) {
            throw new UsageException("the chat box is not open");
        }
        class_4717 suggestor = chat.chatInputSuggestor();
        suggestor.method_23934();
        if (suggestor.getWindow() == null) {
            suggestor.method_23920(true);
        }
        class_4717.class_464 window = suggestor.getWindow();
        if (window == null) {
            Host.out("[suggest] none");
            return;
        }
        List<Suggestion> suggestions = window.suggestions();
        for (int i = 0; i < suggestions.size(); i++) {
            Suggestion suggestion = suggestions.get(i);
            Host.out("[suggest] " + i + " " + Host.quote(suggestion.getText())
                    + (suggestion.getTooltip() != null ? " tooltip=" + Host.quote(suggestion.getTooltip().getString()) : ""));
        }
    }

    private static void accept(int index) {
        if (!(client.field_1755 instanceof class_408 chat) || chat.chatInputSuggestor().getWindow() == null) {
            throw new UsageException("no suggestions are shown");
        }
        class_4717.class_464 window = chat.chatInputSuggestor().getWindow();
        if (index >= 0) {
            window.method_2374(index);
        }
        window.method_2375();
        Host.out("[chatbox] " + chatBox());
    }

    private static void tab(String text) {
        if (text.equals("clear")) {
            player().field_3944.clearPlayerList();
            return;
        }
        int index = player().field_3944.method_2880().size();
        String profileName = text.matches("[A-Za-z0-9_]{1,16}") ? text : "~tab" + index;
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + profileName).getBytes(StandardCharsets.UTF_8)), profileName);
        player().field_3944.addPlayerListEntry(new class_640(profile, class_2561.method_43470(text)));
    }

    /** An item stack: item id, item model, custom name (null keeps the item's own). */
    private static class_1799 stack(class_2960 itemId, class_2960 model, String name) {
        class_1799 stack = new class_1799(class_7923.field_41178.getOrCreate(itemId));
        if (model != null) {
            stack.method_57379(class_9334.field_54199, model);
        }
        if (name != null) {
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        }
        return stack;
    }

    /** item-id [model=<id>] [asset=<id>] [tag=<id>]... [name=<text> [; <lore line>]... to end of line], for the given slot (null: not worn). */
    private static class_1799 itemFromArgs(String[] args, int from, String rest, class_1304 slot) {
        String itemId = need(args, from, "<item-id> [model=<id>] [asset=<id>] [tag=<id>]... [name=<text> [; <lore line>]...]");
        if (itemId.equals("none")) {
            return class_1799.field_8037;
        }
        class_2960 model = null;
        class_2960 asset = null;
        String name = null;
        List<class_2960> tags = new ArrayList<>();
        List<class_2561> lore = new ArrayList<>();
        for (int i = from + 1; i < args.length; i++) {
            if (args[i].startsWith("name=")) {
                String[] lines = rest.substring(rest.indexOf("name=") + 5).split(";");
                name = lines[0].trim();
                for (int l = 1; l < lines.length; l++) {
                    lore.add(class_2561.method_43470(lines[l].trim()));
                }
                break;
            } else if (args[i].startsWith("model=")) {
                model = idArg(args[i].substring(6));
            } else if (args[i].startsWith("asset=")) {
                asset = idArg(args[i].substring(6));
            } else if (args[i].startsWith("tag=")) {
                tags.add(idArg(args[i].substring(4)));
            } else {
                throw new UsageException("unknown item setting: " + args[i]);
            }
        }
        class_1799 stack = stack(idArg(itemId), model, name);
        stack.method_7909().tags().addAll(tags);
        if (!lore.isEmpty()) {
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        if (slot != null) {
            Optional<class_5321<?>> assetKey = asset == null ? Optional.empty()
                    : Optional.of(class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("equipment_asset")), asset));
            stack.method_57379(class_9334.field_54196, new class_10192(slot, assetKey));
        }
        return stack;
    }

    private static void player(String[] args, String rest) {
        String what = need(args, 0, "player <name|health|held|offhand|slot|armor|effect|pos|look|cooldown> ...");
        if (what.equals("name")) {
            client.setUsername(need(args, 1, "player name <name>"));
            return;
        }
        class_746 player = player();
        switch (what) {
            case "health" -> {
                if (args.length > 2) {
                    player.setMaxHealth(floatArg(args[2]));
                }
                player.method_6033(floatArg(need(args, 1, "player health <health> [max]")));
            }
            case "held" -> player.method_31548().method_5447(player.method_31548().field_7545, itemFromArgs(args, 1, rest, null));
            case "offhand" -> player.method_5673(class_1304.field_6171, itemFromArgs(args, 1, rest, null));
            case "slot" -> player.method_31548().method_5447(intArg(need(args, 1, "player slot <0-35> <item-id> ...")), itemFromArgs(args, 2, rest, null));
            case "armor" -> {
                class_1304 slot = class_1304.method_5924(need(args, 1, "player armor <head|chest|legs|feet> <item-id|none> ..."));
                if (slot == null || slot == class_1304.field_6173 || slot == class_1304.field_6171) {
                    throw new UsageException("armour slots are head, chest, legs, feet");
                }
                player.method_5673(slot, itemFromArgs(args, 2, rest, slot));
            }
            case "effect" -> {
                var effect = class_1294.byId(idArg(need(args, 1, "player effect <id> <amplifier|none> [duration]")));
                String amplifier = need(args, 2, "player effect <id> <amplifier|none> [duration]");
                if (amplifier.equals("none")) {
                    player.method_6016(effect);
                } else {
                    player.method_37222(new class_1293(effect, args.length > 3 ? intArg(args[3]) : -1, intArg(amplifier)), null);
                }
            }
            case "pos" -> {
                need(args, 3, "player pos <x> <y> <z>");
                player.method_5814(doubleArg(args[1]), doubleArg(args[2]), doubleArg(args[3]));
            }
            case "look" -> player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(),
                    floatArg(need(args, 1, "player look <yaw> <pitch>")), floatArg(need(args, 2, "player look <yaw> <pitch>")));
            case "cooldown" -> player.method_7357().method_7906(player.method_6047(), intArg(need(args, 1, "player cooldown <ticks>")));
            default -> throw new UsageException("unknown player setting: " + what);
        }
    }

    private static void entity(String[] args) {
        player();
        class_638 world = client.field_1687;
        String what = need(args, 0, "entity add <kind> <name> <x> <y> <z> | entity remove <name>");
        if (what.equals("remove")) {
            String name = need(args, 1, "entity remove <name>");
            List<Integer> ids = new ArrayList<>();
            for (class_1297 entity : world.method_18112()) {
                if (entity != client.field_1724 && entity.method_5477().getString().equals(name)) {
                    ids.add(entity.method_5628());
                }
            }
            ids.forEach(world::method_2945);
            return;
        }
        if (!what.equals("add") || args.length < 6) {
            throw new UsageException("usage: entity add <kind> <name> <x> <y> <z>");
        }
        String kind = args[1];
        String name = args[2];
        class_1297 entity = switch (kind) {
            case "player" -> new class_1657(world, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
            case "item", "interaction" -> new class_1297(class_1299.byId(kind), world);
            case "armor_stand" -> new class_1309(class_1299.field_6131, world);
            default -> new class_1308(class_1299.byId(kind), world);
        };
        if (!kind.equals("player")) {
            entity.method_5665(class_2561.method_43470(name));
        }
        entity.method_5814(doubleArg(args[3]), doubleArg(args[4]), doubleArg(args[5]));
        world.method_53875(entity);
    }

    private static void block(String[] args) {
        if (args.length < 4) {
            throw new UsageException("usage: block <x> <y> <z> <block-id>");
        }
        player();
        client.field_1687.method_8501(new class_2338(intArg(args[0]), intArg(args[1]), intArg(args[2])),
                class_2246.byId(idArg(args[3])).method_9564());
    }

    /** container <title> | [<model-id>] <name> ; <lore line> ; ... | ... */
    private static void container(String rest) {
        player();
        String[] parts = rest.split("\\|");
        String title = parts[0].trim();
        int count = parts.length - 1;
        class_1707 handler = new class_1707(1, Math.max(1, Math.min(6, (count + 8) / 9)));
        for (int i = 0; i < count && i < handler.field_7761.size(); i++) {
            String[] lines = parts[i + 1].split(";");
            String name = lines[0].trim();
            class_2960 model = null;
            if (name.startsWith("[") && name.indexOf(']') > 0) {
                model = idArg(name.substring(1, name.indexOf(']')));
                name = name.substring(name.indexOf(']') + 1).trim();
            }
            if (name.isEmpty() && model == null) {
                continue;
            }
            class_1799 stack = stack(class_2960.method_60656("paper"), model, name);
            List<class_2561> lore = new ArrayList<>();
            for (int l = 1; l < lines.length; l++) {
                lore.add(class_2561.method_43470(lines[l].trim()));
            }
            if (!lore.isEmpty()) {
                stack.method_57379(class_9334.field_49632, new class_9290(lore));
            }
            handler.field_7761.get(i).method_7673(stack);
        }
        client.method_1507(new class_476(handler, class_2561.method_43470(title)));
    }

    private static void close() {
        if (client.field_1755 == null) {
            throw new UsageException("no screen is open");
        }
        client.field_1755.method_25419();
    }

    private static void bossbar(String[] args) {
        if (args.length == 1 && args[0].equals("clear")) {
            client.field_1705.method_1740().method_1801();
            return;
        }
        if (args.length < 2) {
            throw new UsageException("usage: bossbar <name> <percent 0-100> | bossbar clear");
        }
        String name = String.join(" ", java.util.Arrays.copyOf(args, args.length - 1));
        float percent = floatArg(args[args.length - 1]) / 100.0f;
        client.field_1705.method_1740().update(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), class_2561.method_43470(name), percent);
    }

    private static void hud() {
        player();
        client.field_1705.method_1753(new class_332(client), client.method_61966());
    }

    private static void render() {
        player();
        client.field_1773.method_3188(client.method_61966());
    }

    private static void screen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            Host.out("[screen] none");
            return;
        }
        Host.out("[screen] " + screen.getClass().getSimpleName() + " " + Host.quote(screen.method_25440().getString()));
        screen.method_25394(new class_332(client), (int) client.field_1729.method_1603(), (int) client.field_1729.method_1604(), 1.0f);
    }

    private static void mouse(String[] args, int action, String usage) {
        need(args, 1, usage);
        double x = doubleArg(args[0]);
        double y = doubleArg(args[1]);
        int button = args.length > 2 ? intArg(args[2]) : 0;
        client.field_1729.setPosition(x, y);
        if (action == 1 && client.field_1755 != null) {
            // The game draws a frame with the cursor at its new place before the press arrives,
            // so the screen knows what is under the cursor (hover states).
            Host.silently(() -> client.field_1755.method_25394(new class_332(client), (int) x, (int) y, 1.0f));
        }
        client.field_1729.method_1601(0L, new class_11910(button, 0), action);
    }

    private static void drag(String[] args) {
        if (args.length < 4) {
            throw new UsageException("usage: drag <x> <y> <dx> <dy>");
        }
        double x = doubleArg(args[0]);
        double y = doubleArg(args[1]);
        client.field_1729.setPosition(x, y);
        client.field_1729.method_1600(0L, x + doubleArg(args[2]), y + doubleArg(args[3]));
    }

    private static void scroll(String[] args) {
        if (args.length < 3) {
            throw new UsageException("usage: scroll <x> <y> <amount>");
        }
        client.field_1729.setPosition(doubleArg(args[0]), doubleArg(args[1]));
        client.field_1729.method_1598(0L, 0.0, doubleArg(args[2]));
    }

    private static void options() {
        class_315 options = client.field_1690;
        Host.out("[options] gamma=" + options.method_42473().method_41753());
        Host.out("[options] perspective=" + switch (options.method_31044()) {
            case field_26664 -> "first_person";
            case field_26665 -> "third_person_back";
            case field_26666 -> "third_person_front";
        });
        for (class_304 key : options.allKeys()) {
            Host.out("[options] key " + key.method_1431() + "=" + key.method_1428());
        }
    }

    private static void quit() {
        if (!stopped) {
            stopped = true;
            client.method_1490();
        }
    }

    /** True once {@code quit} has run. */
    public static boolean isStopped() {
        return stopped;
    }
}
