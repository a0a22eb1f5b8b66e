package me.zalrivo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Reports errors caught by features through the mod's logger; it never throws, so a failing
 * feature cannot break the caller's tick or render path.
 */
@Environment(EnvType.CLIENT)
public class ErrorHandler {
    public enum ErrorLevel {
        WARNING
    }

    public static void handleError(String source, String message, Exception e, ErrorLevel level) {
        // Four placeholders and five arguments: SLF4J logs the trailing exception with its stack
        // trace; a null e logs none.
        Zalrivo.LOGGER.warn("[{}] {} ({}): {}", source, message, level, e == null ? "" : e.toString(), e);
    }
}
