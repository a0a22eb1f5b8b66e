/*
 * Checks a version-listing web API for a newer release of the mod and, when one exists, shows a
 * styled chat notice on joining a particular server. startUpdateCheckIfNeeded lets checkForUpdates
 * run only once through that path. The check fetches a JSON array, compares the first entry's
 * version number with CURRENT_VERSION through isNewer, and records latestVersion, latestReleaseUrl
 * and updateAvailable before it sets updateCheckCompleted. onServerJoin reads those fields and
 * only acts once the check has finished with an update found and isOnTelos holds. It then waits
 * one second on a helper thread and passes message building and sending to the client thread, so
 * the check must finish before a join for that join to show the notice.
 */
package me.zalrivo.managers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance holds the check result; checkForUpdates writes its fields and onServerJoin reads
 * them.
 */
@Environment(EnvType.CLIENT)
public class UpdateManager {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("Zalrivo/UpdateManager");
    
    /**
     * Client handle used for the server address, world and player checks, for moving work onto the
     * client thread, and for sending the notice.
     */
    private final class_310 mc;
    
    /**
     * Raw version_number of the first listed release, stored whenever the list is non-empty, even
     * if it is not newer.
     */
    private String latestVersion = null;
    /**
     * Set in the same branch as updateAvailable, so it is non-null whenever onServerJoin builds
     * the notice.
     */
    private String latestReleaseUrl = null;
    /**
     * Set before the check runs and never cleared, so a failed check is not retried through
     * startUpdateCheckIfNeeded.
     */
    private boolean updateCheckStarted = false;
    /**
     * Set at the end of checkForUpdates whatever the outcome, including non-200 responses and
     * caught exceptions.
     */
    private boolean updateCheckCompleted = false;
    /**
     * Only ever set to true, and only when the fetched version compares newer.
     */
    private boolean updateAvailable = false;

    
    // UPDATE WHEN THE VERSION OF THE MOD CHANGES
    private static final String CURRENT_VERSION = "0.5";
    /**
     * Read once when the class loads; the JVM system property zalrivo.update.url replaces the
     * default endpoint.
     */
    private static final String VERSION_URL = System.getProperty("zalrivo.update.url", "https://api.modrinth.com/v2/project/zalrivo/version");
    
    public UpdateManager(class_310 mc) {
        this.mc = mc;
    }
    
    private boolean isOnTelos() {
        // With no current server entry the address falls back to a placeholder word that can never
        // contain the host, so the result is false.
        String serverIP = mc.method_1558() != null ? mc.method_1558().field_3761 : "Null";
        // Needs a loaded world, method_1493 returning false and the host substring in the address;
        // lowercasing makes the match case-insensitive.
        return mc.field_1687 != null && !mc.method_1493() && serverIP.toLowerCase().contains("telosrealms.com");
    }
    
    public void checkForUpdates() {
        try {
            // The 10-second timeout limits only connection setup, not the wait for the response.
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(10))
                    .build();
                    
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(VERSION_URL))
                    .GET()
                    .build();
                    
            // Blocking call, so the thread that calls checkForUpdates waits here until the whole
            // body arrives.
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            
            // Any other status only prints it to standard output; the flags stay unchanged, but
            // updateCheckCompleted is still set below.
            if (response.statusCode() == 200) {
                Gson gson = new Gson();
                // The body has to be a top-level JSON array; any other shape or malformed text
                // throws and ends in the catch below.
                JsonArray versions = gson.fromJson(response.body(), JsonArray.class);
                
                if (versions.size() > 0) {
                    // Only the first element is read and treated as the latest release; a missing
                    // version_number field throws inside the try.
                    JsonObject latest = versions.get(0).getAsJsonObject();
                    String latestVersionStr = latest.get("version_number").getAsString();
                    
                    this.latestVersion = latestVersionStr;
                    
                    // Example: a listed 0.6 against 0.5 sets updateAvailable and builds the
                    // release link from 0.6, while a listed 0.5 leaves both untouched.
                    if (isNewer(latestVersionStr, CURRENT_VERSION)) {
                        updateAvailable = true;
                        // point directly at the version page for this release
                        latestReleaseUrl = "https://modrinth.com/mod/zalrivo/version/" + latestVersionStr;
                    }
                }
            } else {
                System.out.println("Could not check for updates. HTTP Status: " + response.statusCode());
            }
        } catch (Exception e) {
            // Every failure ends here, including a NumberFormatException from isNewer, and
            // updateAvailable keeps its earlier value.
            System.err.println("Error checking for updates: " + e.getMessage());
        }
        // Reached on every path because the catch takes every exception; onServerJoin waits on
        // this flag.
        updateCheckCompleted = true;
    }
    
    /**
     * Returns true only when remote is strictly greater, with the first differing part deciding;
     * parts that are not plain integers make parseInt throw to the caller.
     */
    private static boolean isNewer(String remote, String local) {
        // The dot is escaped because split takes a regex, where a bare dot matches any character.
        String[] remoteParts = remote.split("\\.");
        String[] localParts = local.split("\\.");
        
        // Walking to the longer length and treating missing parts as 0 makes 0.5.1 against 0.5
        // compare 1 with 0 at index 2 and return true.
        int length = Math.max(remoteParts.length, localParts.length);
        
        for (int i = 0; i < length; i++) {
            int remoteVal = i < remoteParts.length ? Integer.parseInt(remoteParts[i]) : 0;
            int localVal = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
            
            if (remoteVal > localVal) {
                return true;
            } else if (remoteVal < localVal) {
                return false;
            }
        }
        
        // All parts equal, as with 0.5.0 against 0.5, counts as not newer, so the same version
        // never triggers a notice.
        return false;
    }
    
    // Builds the fancy update message with strikethrough dividers and the Zalrivo gradient
    private class_5250 buildUpdateMessage(String currentVersion, String targetVersion, String releaseUrl) {
        // Builds one component by appending pieces in reading order: a padding line, the header,
        // the gradient name, both version strings, two clickable links with hover text, and a
        // closing padding line, each with its own style.
        class_5250 message = class_2561.method_43473();

        // Top divider
        message.method_10852(
                class_2561.method_43470("                                                                      ")
                        .method_27694(style -> style
                                .method_36139(0x404040)
                                .method_36140(true))
        );
        // Line breaks are separate unstyled components, not part of the styled text before them.
        message.method_10852(class_2561.method_43470("\n"));

        // Update header
        message.method_10852(class_2561.method_43470("             \uD83D\uDD25 "));
        message.method_10852(
                class_2561.method_43470("UPDATE AVAILABLE")
                        .method_27694(style -> style
                                .method_36139(0xff4c2882)
                                .method_10982(true))
        );
        message.method_10852(class_2561.method_43470(" \uD83D\uDD25"));
        message.method_10852(class_2561.method_43470("\n"));

        // Message line
        message.method_10852(createZalrivoGradient());
        message.method_10852(
                class_2561.method_43470(" has received a new update!")
                        .method_27694(style -> style
                                .method_36139(0xAAAAAA))
        );
        message.method_10852(class_2561.method_43470("\n"));

        // Version info
        message.method_10852(
                class_2561.method_43470("Current version: ")
                        .method_27694(style -> style
                                .method_36139(0xAAAAAA))
        );
        // currentVersion is CURRENT_VERSION and targetVersion is latestVersion when onServerJoin
        // calls this method.
        message.method_10852(
                class_2561.method_43470(currentVersion)
                        .method_27694(style -> style
                                .method_36139(0xFF3333))
        );
        message.method_10852(
                class_2561.method_43470(" \u2192 New version: ")
                        .method_27694(style -> style
                                .method_36139(0xAAAAAA))
        );
        message.method_10852(
                class_2561.method_43470(targetVersion)
                        .method_27694(style -> style
                                .method_36139(0xFF3333))
        );
        message.method_10852(class_2561.method_43470("\n"));

        // Download line
        message.method_10852(
                class_2561.method_43470("Download the latest release on ")
                        .method_27694(style -> style
                                .method_36139(0xAAAAAA))
        );
        
        // Underlined Modrinth link
        class_5250 modrinthLink = class_2561.method_43470("\u1d0d\u1d0f\u1d05\u0280\u026a\u0274\u1d1b\u029c")
                .method_27694(style -> style
                        .method_36139(0xff8543a2)
                        .method_30938(true)
                        .method_10958(
                                new class_2558.class_10608(URI.create(releaseUrl))
                        )
                        .method_10949(
                                new class_2568.class_10613(
                                        class_2561.method_43470("Open Modrinth page")
                                )
                        )
                );
        // The link carries a click action opening releaseUrl and a hover tooltip; URI.create
        // throws IllegalArgumentException if the version string made the address invalid.
        message.method_10852(modrinthLink);
        
        message.method_10852(
                class_2561.method_43470(" or ")
                        .method_27694(style -> style
                                .method_36139(0xAAAAAA))
        );
        
        // Underlined Discord link
        class_5250 discordLink = class_2561.method_43470("\u1d05\u026a\u0455\u1d04\u1d0f\u0280\u1d05")
                .method_27694(style -> style
                        .method_36139(0xff8543a2)
                        .method_30938(true)
                        .method_10958(
                                new class_2558.class_10608(URI.create("https://chat.example/invite"))
                        )
                        .method_10949(
                                new class_2568.class_10613(
                                        class_2561.method_43470("Join the Zalrivo Discord server")
                                )
                        )
                );
        // Unlike the first link, this one's target is fixed and does not depend on the parameters.
        message.method_10852(discordLink);
        
        message.method_10852(
                class_2561.method_43470("!\n")
                        .method_27694(style -> style
                                .method_36139(0xAAAAAA))
        );

        // Bottom divider
        message.method_10852(
                class_2561.method_43470("                                                                      ")
                        .method_27694(style -> style
                                .method_36139(0x404040)
                                .method_36140(true))
        );
        
        // Returned unsent; onServerJoin sends it from the client thread.
        return message;
    }
    
    // Zalrivo gradient
    private static class_2561 createZalrivoGradient() {
        // Gradient from the header colour to the link colour
        int[] colors = {
                -11786110, // A
                -11326586, // p
                -10867062, // h
                -10407538, // r
                -9947758,  // o
                -9488234,  // d
                -8962918,  // i
                -8503394,  // t
                -8043614   // e
        };
        
        // just original letters, styled
        String[] chars = {"A", "p", "h", "r", "o", "d", "i", "t", "e"};
        
        // colors and chars are parallel arrays of nine entries each, so letter i gets colors[i]
        // and bold, one component per letter.
        class_5250 result = class_2561.method_43473();
        for (int i = 0; i < chars.length; i++) {
            // Copied into an effectively final local because the style lambda cannot capture the
            // changing loop variable.
            int colorIndex = i;
            result.method_10852(
                    class_2561.method_43470(chars[i])
                            .method_27694(style -> style
                                    .method_36139(colors[colorIndex])
                                    .method_10982(true))
            );
        }
        return result;
    }
    
    // run the update check once
    public void startUpdateCheckIfNeeded() {
        // Only the first call gets past this point, whether or not that check succeeds.
        if (updateCheckStarted) {
            return;
        }
        updateCheckStarted = true;
        
        checkForUpdates();
    }
    
    // call when joining a server so message triggers on join
    public void onServerJoin() {
        // Logs on every join, even when no notice follows.
        LOGGER.info("Server join event triggered - checking for updates");
        
        // If the check is still running, failed, found nothing newer, or this is another server,
        // nothing is shown and nothing is queued for a later join.
        if (updateCheckCompleted && updateAvailable && isOnTelos()) {
            // small delay so chat is ready
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            scheduler.schedule(() -> {
                // mc.execute moves the work from the scheduler thread onto the client thread,
                // where chat components and the player are handled.
                mc.execute(() -> {
                    // The player can be gone if the world was left during the one-second delay.
                    if (mc.field_1724 == null) return;
                    
                    class_5250 message = buildUpdateMessage(
                            CURRENT_VERSION,
                            latestVersion,
                            latestReleaseUrl
                    );
                    
                    mc.field_1724.method_7353(message, false);
                });
            }, 1, TimeUnit.SECONDS);
            // The delayed message still runs; the thread ends after it.
            scheduler.shutdown();
        }
    }
}
