package me.zalrivo.features.impl.tracking;

import java.util.Optional;

import me.zalrivo.Zalrivo;
import me.zalrivo.features.BaseFeature;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.TabListUtils;
import me.zalrivo.utils.data.models.DungeonData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Counts the current session on the server: total playtime, split into time in the Nexus, in
 * dungeons and in the realm (anywhere else), and the fame gained since the session began. Time is
 * counted in client ticks, 20 to the second; a session ends when the player leaves the server.
 */
@Environment(EnvType.CLIENT)
public class SessionManagerFeature extends BaseFeature {

    /**
     * The getters divide by this and drop the remainder, so they report whole seconds; 59 ticks
     * read as 2 seconds.
     */
    private static final int TICKS_PER_SECOND = 20;
    /**
     * The tab list is read for fame once a second rather than every tick.
     */
    private static final int FAME_READ_INTERVAL = 20;

    /**
     * These defaults hold until updateFromConfig runs, and they stay as they are whenever the
     * config is not loaded.
     */
    private String timeFormat = "HH:MM:SS";
    private int textColor = 0xFF4C2882;
    private int valueColor = 0xFFFFFFFF;
    private boolean showSessionPlaytime = true;
    private boolean showTimeInNexus = true;
    private boolean showTimeInRealm = true;
    private boolean showTimeInDungeons = true;
    private boolean showFameGain = true;

    private boolean sessionActive = false;
    private long sessionTicks = 0;
    private long nexusTicks = 0;
    private long realmTicks = 0;
    private long dungeonTicks = 0;
    /**
     * -1 until the first fame value of the session has been read.
     */
    private long startFame = -1;
    private long fameGained = 0;

    public SessionManagerFeature() {
        super("Session Manager", "tracking");
    }

    @Override
    public void updateFromConfig() {
        if (Zalrivo.getConfig() == null) return;

        setToggle(Zalrivo.getConfig().isSessionManagerEnabled());
        timeFormat = Zalrivo.getConfig().getSessionManagerTimeFormat();
        textColor = Zalrivo.getConfig().getSessionManagerTextColor();
        valueColor = Zalrivo.getConfig().getSessionManagerValueColor();
        showSessionPlaytime = Zalrivo.getConfig().isSessionManagerShowPlaytime();
        showTimeInNexus = Zalrivo.getConfig().isSessionManagerShowNexusTime();
        showTimeInRealm = Zalrivo.getConfig().isSessionManagerShowRealmTime();
        showTimeInDungeons = Zalrivo.getConfig().isSessionManagerShowDungeonTime();
        showFameGain = Zalrivo.getConfig().isSessionManagerShowFameGained();
    }

    /**
     * Counts whether or not the HUD is shown, so turning it on mid-session shows the whole session.
     */
    @Override
    public void tick() {
        // Leaving the server only marks the session over. The counters keep their values, and the
        // getters still report them, until the next tick on the server starts a new session.
        if (!isOnTelos()) {
            sessionActive = false;
            return;
        }
        if (!sessionActive) {
            startSession();
        }

        sessionTicks++;
        String area = LocalAPI.getCurrentCharacterArea();
        // Each tick adds to exactly one of the three area counters, so nexus, dungeon and realm
        // time together always equal sessionTicks.
        if (area != null && area.contains("The Nexus")) {
            nexusTicks++;
        } else if (DungeonData.findByKey(area) != null) {
            dungeonTicks++;
        } else {
            realmTicks++;
        }

        // sessionTicks has already been incremented, so fame is read on the session's first tick
        // and then every 20 ticks after it: 1, 21, 41 and so on.
        if (sessionTicks % FAME_READ_INTERVAL == 1) {
            readFame().ifPresent(fame -> {
                // The first successful read becomes the baseline, so fame earned before it is not
                // counted. A read with no digits leaves both values unchanged.
                if (startFame < 0) {
                    startFame = fame;
                }
                // This goes negative if the shown fame drops below the starting value.
                fameGained = fame - startFame;
            });
        }
    }

    /**
     * Zeroes every counter and clears the fame baseline; it runs on the first tick back on the
     * server.
     */
    private void startSession() {
        sessionActive = true;
        sessionTicks = 0;
        nexusTicks = 0;
        realmTicks = 0;
        dungeonTicks = 0;
        startFame = -1;
        fameGained = 0;
    }

    /**
     * The tab list shows fame with grouping commas, e.g. "12,345".
     */
    private static Optional<Long> readFame() {
        // Every non-digit is dropped, so "12,345" becomes 12345; text with no digits gives an
        // empty result.
        return TabListUtils.getFame().map(text -> text.replaceAll("[^0-9]", "")).filter(digits -> !digits.isEmpty()).map(Long::parseLong);
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getValueColor() {
        return valueColor;
    }

    public boolean isShowSessionPlaytime() {
        return showSessionPlaytime;
    }

    public boolean isShowTimeInNexus() {
        return showTimeInNexus;
    }

    public boolean isShowTimeInRealm() {
        return showTimeInRealm;
    }

    public boolean isShowTimeInDungeons() {
        return showTimeInDungeons;
    }

    public boolean isShowFameGain() {
        return showFameGain;
    }

    public long getSessionPlaytime() {
        return sessionTicks / TICKS_PER_SECOND;
    }

    public long getTimeInNexus() {
        return nexusTicks / TICKS_PER_SECOND;
    }

    public long getTimeInRealm() {
        return realmTicks / TICKS_PER_SECOND;
    }

    public long getTimeInDungeons() {
        return dungeonTicks / TICKS_PER_SECOND;
    }

    public long getFameGained() {
        return fameGained;
    }
}
