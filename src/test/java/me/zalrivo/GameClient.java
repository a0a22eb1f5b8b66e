package me.zalrivo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import standin.host.Host;

/**
 * The game client started through the launcher, in-process, once per test JVM (surefire forks a
 * fresh JVM for each test class), in a clean run folder; tests type the launcher's commands and
 * read the lines it prints.
 */
public final class GameClient {
    /**
     * Set once the client runs in this JVM. There is only one client per JVM.
     */
    private static boolean started;
    /**
     * Set by writeBeforeStart, so the first run does not wipe the files written there.
     */
    private static boolean cleaned;

    private GameClient() {
    }

    /**
     * Starts the client on the first call, in a cleaned current folder. Returns every line each
     * command printed, in the order typed.
     */
    public static synchronized List<String> run(String... lines) {
        if (!started) {
            if (!cleaned) {
                clean(Path.of("").toAbsolutePath());
            }
            Host.setEcho(false);
            Main.start();
            started = true;
        }
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(Main.run(line));
        }
        return out;
    }

    /** Writes a file into the cleaned run folder before the client starts (e.g. the mod's config); call before the first run. */
    public static synchronized void writeBeforeStart(String path, String text) throws IOException {
        // Files must exist before start so the client reads them when it starts.
        if (started) {
            throw new IllegalStateException("the client has already started");
        }
        if (!cleaned) {
            clean(Path.of("").toAbsolutePath());
            cleaned = true;
        }
        Path file = Path.of(path).toAbsolutePath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** Ticks until a printed line starts with the prefix (work scheduled in real time, e.g. 1 s delays). */
    public static List<String> tickUntil(String prefix, long timeoutMillis) throws InterruptedException {
        List<String> out = new ArrayList<>();
        // Wall-clock limit. When the prefix never shows, the collected lines are still returned,
        // so callers must assert on them.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            out.addAll(run("tick"));
            if (out.stream().anyMatch(line -> line.startsWith(prefix))) {
                break;
            }
            // Lets real time pass between ticks for work scheduled by the clock.
            Thread.sleep(20);
        }
        return out;
    }

    /**
     * Runs the client in a separate JVM (same class path, agent, settings and file.encoding) in the given folder,
     * e.g. to restart it; the lines are typed in order, then "quit". Returns everything it printed.
     */
    public static List<String> runProcess(Path dir, String... lines) throws IOException, InterruptedException {
        Files.createDirectories(dir);
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // Copies -javaagent and -D arguments so the child runs under the same agent and settings.
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-javaagent:") || arg.startsWith("-D")) {
                command.add(arg);
            }
        }
        // Also forwards properties set while running, not only those given on the command line.
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("standin.") || name.startsWith("zalrivo.") || name.equals("file.encoding"))
                .forEach(name -> command.add("-D" + name + "=" + System.getProperty(name)));
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("net.minecraft.client.main.Main");
        // Stderr is merged into stdout so the one reader below drains all output.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the writer after quit ends the child's input.
        try (Writer in = process.outputWriter(StandardCharsets.UTF_8)) {
            for (String line : lines) {
                in.write(line + "\n");
            }
            in.write("quit\n");
        }
        List<String> out = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            reader.lines().forEach(out::add);
        }
        // Waits only after the output has been read to its end.
        process.waitFor();
        return out;
    }

    /** Removes what a previous run left in a run folder. */
    public static void clean(Path dir) {
        // Only config and options.txt are removed; everything else in the folder stays.
        for (String name : new String[] {"config", "options.txt"}) {
            Path path = dir.resolve(name);
            if (Files.exists(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    // Reverse order deletes files before the folders that hold them.
                    files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
