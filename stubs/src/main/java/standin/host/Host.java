// Host-only helper of the stand-in game (not a game class): the output lines the launcher prints.
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Host {
    private static final List<String> LINES = new ArrayList<>();
    private static boolean echo = true;
    private static final ThreadLocal<Boolean> SILENT = ThreadLocal.withInitial(() -> false);

    private Host() {
    }

    /** Prints one output line (and keeps it for in-process callers). */
    public static synchronized void out(String line) {
        if (SILENT.get()) {
            return;
        }
        LINES.add(line);
        if (echo) {
            System.out.println(line);
            System.out.flush();
        }
    }

    /** Runs work on this thread without printing its lines (a frame the game draws that no command asked to see). */
    public static void silently(Runnable work) {
        SILENT.set(true);
        try {
            work.run();
        } finally {
            SILENT.set(false);
        }
    }

    /** Turns printing to standard output on or off (lines are kept either way). */
    public static synchronized void setEcho(boolean on) {
        echo = on;
    }

    /** The lines printed since the last call. */
    public static synchronized List<String> drain() {
        List<String> lines = new ArrayList<>(LINES);
        LINES.clear();
        return lines;
    }

    /** A number with at most two decimals, without trailing zeros. */
    public static String num(double value) {
        String text = String.format(Locale.ROOT, "%.2f", value);
        text = text.contains(".") ? text.replaceAll("0+$", "").replaceAll("\\.$", "") : text;
        return text.equals("-0") ? "0" : text;
    }

    /** A colour as #AARRGGBB. */
    public static String color(int argb) {
        return String.format(Locale.ROOT, "#%08X", argb);
    }

    /** The text as shown: formatting codes (a section sign and one character) are not shown. */
    public static String plain(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    /** Text in double quotes. */
    public static String quote(String text) {
        return "\"" + text + "\"";
    }
}
