package me.zalrivo.utils;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Reads values from the player list (tab list) the server sends. The server lists them as
 * entries reading "Label: value", e.g. "TPS: 19.8", "Ping: 42", "Fame: 1200", "Area: The Nexus",
 * "World: Ashburn".
 */
@Environment(EnvType.CLIENT)
public class TabListUtils {

    /**
     * Looked up once when the class loads; getValue fetches the client afresh on every call
     * instead of using this field.
     */
    public static class_310 mc = class_310.method_1551();

    public static Optional<String> getTPS() {
        return getValue("TPS");
    }

    public static Optional<String> getPing() {
        return getValue("Ping");
    }

    public static Optional<String> getFame() {
        return getValue("Fame");
    }

    /**
     * The text after "label:" of the first entry starting with it, trimmed; empty when there is
     * no such entry or no connection.
     */
    static Optional<String> getValue(String label) {
        class_634 networkHandler = class_310.method_1551().method_1562();
        if (networkHandler == null) return Optional.empty();
        // The colon is part of the prefix, so label "Ping" does not match an entry reading "Pings:
        // 3".
        String prefix = label + ":";
        for (class_640 entry : networkHandler.method_2880()) {
            class_2561 displayName = entry.method_2971();
            // Entries without a display name show the profile name in the list.
            String text = (displayName != null ? displayName.getString() : entry.method_2966().name()).trim();
            // The first matching entry wins. The text is trimmed first, so "TPS:19.8" and "  TPS:
            // 19.8" both give "19.8".
            if (text.startsWith(prefix)) {
                // An entry reading just "Fame:" gives an empty string, not an empty Optional.
                return Optional.of(text.substring(prefix.length()).trim());
            }
        }
        return Optional.empty();
    }

    private TabListUtils() { }
}
