/*
 * Checks whether the client is connected to a server whose address contains a fixed host name.
 * When the client is in a multiplayer world on any other server, it posts one styled chat notice a
 * second later. hasShownServerWarning limits the notice to once per reset:
 * checkServerAndShowWarning sets it and resetWarningState clears it.
 */
package me.zalrivo.managers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public class ServerWarningManager {
    private final class_310 mc;
    private boolean hasShownServerWarning = false;

    public ServerWarningManager(class_310 mc) {
        this.mc = mc;
    }

    /**
     * Matches the current server entry's field_3761 as a case-insensitive substring, so a
     * sub-domain or a port suffix still matches. With no entry the placeholder "Null" is used,
     * which never contains the host, so the result is false. The result is also false when
     * field_1687 is null or method_1493 is true.
     */
    public boolean isOnTelos() {
        String serverIP;

        if (mc.method_1558() != null) {
            serverIP = mc.method_1558().field_3761;
        } else {
            serverIP = "Null"; // Fallback for singleplayer or error
        }

        return mc.field_1687 != null && !mc.method_1493() && serverIP.toLowerCase().contains("telosrealms.com");
    }
    
    public void checkServerAndShowWarning() {
        // Every early exit comes before scheduling: a notice already shown, no world, method_1493
        // true, or a matching server each return without creating a scheduler.
        if (hasShownServerWarning || mc.field_1687 == null || mc.method_1493() || isOnTelos()) {
            return;
        }

        // Each call creates a new one-thread scheduler, shut down once its delayed message has
        // run; the message is passed back to the client thread through mc.execute.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(() -> {
            mc.execute(() -> {
                // The player may have left the world during the delay
                if (mc.field_1724 == null) {
                    return;
                }
                class_5250 warningMessage = buildWarningMessage();
                mc.field_1724.method_7353(warningMessage, false);
            });
        }, 1, TimeUnit.SECONDS);
        // shutdown does not cancel the pending task, because a ScheduledThreadPoolExecutor by
        // default still runs delayed tasks queued before shutdown; after that task, the pool's
        // thread ends.
        scheduler.shutdown();

        // The flag is set when the notice is scheduled, not when it is delivered. If the player is
        // gone after the delay, the notice is dropped and does not come back until
        // resetWarningState.
        hasShownServerWarning = true;
    }

    /**
     * Builds the notice as an empty root text with sibling parts appended in reading order.
     * Separate newline parts break it into lines, and a run of spaces styled with
     * method_36140(true) frames it above and below. The value 16724787 is reused for the accent
     * parts.
     */
    private class_5250 buildWarningMessage() {
        class_5250 message = class_2561.method_43473();
        
        message.method_10852(
            class_2561.method_43470("                                                                      ").method_27694(style -> style.method_36139(4210752).method_36140(true))
        );
        
        message.method_10852(class_2561.method_43470("\n"));

        message.method_10852(class_2561.method_43470("             🔥 "));
        message.method_10852(
            class_2561.method_43470("ZALRIVO DISABLED").method_27694(style -> style.method_36139(16724787).method_10982(true))
        );
        message.method_10852(class_2561.method_43470(" 🔥"));

        message.method_10852(class_2561.method_43470("\n"));

        message.method_10852(class_2561.method_43470("The flames of ").method_27694(style -> style.method_36139(11184810)));
        message.method_10852(class_2561.method_43470("Telos Realms").method_27694(style -> style.method_36139(16724787)));
        message.method_10852(class_2561.method_43470(" do not burn here...").method_27694(style -> style.method_36139(11184810)));

        message.method_10852(class_2561.method_43470("\n"));

        message.method_10852(class_2561.method_43470("Connect to ").method_27694(style -> style.method_36139(11184810)));
        message.method_10852(class_2561.method_43470("\u1d1b\u1d07\u029f\u1d0f\u0455\u0280\u1d07\u1d00\u029f\u1d0d\u0455.\u1d04\u1d0f\u1d0d").method_27694(style -> style.method_36139(16724787).method_30938(true)));
        message.method_10852(class_2561.method_43470(" to awaken ").method_27694(style -> style.method_36139(11184810)));
        message.method_10852(createZalrivoGradient());
        message.method_10852(class_2561.method_43470(".").method_27694(style -> style.method_36139(11184810)));

        message.method_10852(class_2561.method_43470("\n"));

        message.method_10852(
            class_2561.method_43470("                                                                      ").method_27694(style -> style.method_36139(4210752).method_36140(true))
        );

        return message;
    }

    /**
     * Appends one part per letter, each styled with the colors entry at the same index and with
     * method_10982(true). chars drives the loop, so colors needs at least as many entries; both
     * arrays currently hold nine.
     */
    private static class_2561 createZalrivoGradient() {
        int[] colors  = {-11786110, -11326586, -10867062, -10407538, -9947758, -9488234, -8962918, -8503394, -8043614};
        String[] chars = {"A", "p", "h", "r", "o", "d", "i", "t", "e"};
        
        class_5250 result = class_2561.method_43473();
        
        for (int i = 0; i < chars.length; i++) {
            // colorIndex is a final copy of i because the style lambda may only capture
            // effectively final locals.
            final int colorIndex = i;
            result.method_10852(
                class_2561.method_43470(chars[i]).method_27694(style -> style.method_36139(colors[colorIndex]).method_10982(true))
            );
        }
        
        return result;
    }

    /**
     * Clears the flag so the next checkServerAndShowWarning call can schedule the notice again.
     */
    public void resetWarningState() {
        hasShownServerWarning = false;
    }

    public boolean hasShownWarning() {
        return hasShownServerWarning;
    }
}
