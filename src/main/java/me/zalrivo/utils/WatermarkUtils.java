/*
 * Builds class_2561 values that open with a bold brand word, each letter in its own color,
 * followed by a bold separator glyph and then a message. createWatermark assembles that prefix
 * from createZalrivoGradient. The message builders start from it and add the text, either unstyled
 * or in a fixed color, while createInfoMessageNoPrefix uses only the separator.
 */
package me.zalrivo.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public class WatermarkUtils {
    public static class_2561 createWatermark() {
        class_5250 result = class_2561.method_43473();
        result.method_10852(createZalrivoGradient());
        result.method_10852(class_2561.method_43470(" \u203a")
                .method_27694(style -> style.method_36139(6316128).method_10982(true)));
        return result;
    }

    // each letter gets its own bold color step
    private static class_2561 createZalrivoGradient() {
        // colors and chars are matched by index, so they must stay the same length, because
        // colors[colorIndex] is read once for every entry of chars.
        int[] colors = {-11786110, -11326586, -10867062, -10407538, -9947758, -9488234, -8962918, -8503394, -8043614};
        String[] chars = {"A", "p", "h", "r", "o", "d", "i", "t", "e"};
        class_5250 result = class_2561.method_43473();
        for (int i = 0; i < chars.length; i++) {
            // The loop variable is copied into an effectively final local so the lambda below can
            // capture it.
            int colorIndex = i;
            result.method_10852(class_2561.method_43470(chars[i])
                    .method_27694(style -> style.method_36139(colors[colorIndex]).method_10982(true)));
        }
        return result;
    }

    public static class_2561 createWatermarkedMessage(String message) {
        // The cast holds because createWatermark returns its local class_5250.
        class_5250 result = (class_5250) createWatermark();
        return result.method_10852(class_2561.method_43470(" " + message));
    }

    public static class_2561 createSuccessMessage(String message) {
        class_5250 result = (class_5250) createWatermark();
        // The success, error and info builders differ only in the integer passed to method_36139
        // for the message text: 65280, 16724787 and 16776960.
        return result.method_10852(class_2561.method_43470(" ")
                .method_10852(class_2561.method_43470(message).method_27694(style -> style.method_36139(65280))));
    }

    public static class_2561 createErrorMessage(String message) {
        class_5250 result = (class_5250) createWatermark();
        return result.method_10852(class_2561.method_43470(" ")
                .method_10852(class_2561.method_43470(message).method_27694(style -> style.method_36139(16724787))));
    }

    public static class_2561 createInfoMessage(String message) {
        class_5250 result = (class_5250) createWatermark();
        return result.method_10852(class_2561.method_43470(" ")
                .method_10852(class_2561.method_43470(message).method_27694(style -> style.method_36139(16776960))));
    }

    public static class_2561 createInfoMessageNoPrefix(String message) {
        // Uses the separator alone, without the leading space that createWatermark puts before it,
        // and then lays out the message the same way as createInfoMessage.
        class_5250 result = class_2561.method_43473();
        result.method_10852(class_2561.method_43470("\u203a")
                .method_27694(style -> style.method_36139(6316128).method_10982(true)));
        return result.method_10852(class_2561.method_43470(" ")
                .method_10852(class_2561.method_43470(message).method_27694(style -> style.method_36139(16776960))));
    }
}
