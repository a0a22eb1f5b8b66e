package me.rallevio.api.ui;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Launcher commands and output reading shared by the config screen tests. */
public final class ConfigScreens {
    /**
     * The whole line printed when the config screen opens. open() needs an exact match, but
     * tickUntil only needs it as a prefix.
     */
    public static final String OPENED = "[screen] open DraggableConfigScreen \"Configuration\"";

    private ConfigScreens() {
    }

    /** Joins the server and opens the config screen with the menu key (X). */
    public static List<String> open() {
        List<String> out = run("connect play.telosrealms.com", "tick 20", "key x", "tick");
        assertTrue(out.contains(OPENED), out::toString);
        return out;
    }

    /** A press and release of the button at (x, y): 0 left, 1 right. */
    public static String[] click(int x, int y, int button) {
        return new String[] {"click " + x + " " + y + " " + button, "release " + x + " " + y + " " + button};
    }

    /**
     * Builds a command list to pass to run(...). A count of 0 gives an empty array, and a negative
     * count makes nCopies throw.
     */
    public static String[] repeat(String command, int times) {
        return Collections.nCopies(times, command).toArray(String[]::new);
    }

    /**
     * Joins the command arrays in order, so click pairs and repeats can go to run as one varargs
     * call.
     */
    public static String[] join(String[]... parts) {
        List<String> all = new ArrayList<>();
        for (String[] part : parts) {
            all.addAll(List.of(part));
        }
        return all.toArray(String[]::new);
    }

    /** The draw line of the text, or null when it was not drawn. */
    public static String text(List<String> out, String text) {
        // The text must stand whole between quotes after a space. So "Combat" does not match a
        // longer quoted label. Only the first matching line is returned.
        return out.stream().filter(line -> line.startsWith("[draw] text ") && line.contains(" \"" + text + "\""))
                .findFirst().orElse(null);
    }

    /** Where the text was drawn ("x,y"), or null. */
    public static String at(List<String> out, String text) {
        String line = text(out, text);
        // Draw lines read [draw] text x,y "…", so the third space-separated token is the position.
        return line == null ? null : line.split(" ")[2];
    }
}
