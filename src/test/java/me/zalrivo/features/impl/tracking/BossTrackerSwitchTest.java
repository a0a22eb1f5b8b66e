package me.zalrivo.features.impl.tracking;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.rallevio.api.ui.ConfigScreens;

import org.junit.jupiter.api.Test;

/** The boss tracker starts off; switched on in the config screen, it takes effect at once. */
class BossTrackerSwitchTest {

    @Test
    void offByDefaultAndSwitchedOnInTheConfigScreen() {
        List<String> out = run("connect play.telosrealms.com telos:hub", "tick", "world telos:realm", "tick 20",
                BossTrackerFeatureTest.BOSSES_MENU, "close", "hud");
        assertFalse(out.contains("[server] /bosses"), out::toString);
        assertFalse(Hud.drew(out, "Reaper"), out::toString);

        ConfigScreens.open();
        run(ConfigScreens.click(215, 66, 0)); // Boss Tracker
        out = run("esc", "world telos:hub", "tick", "world telos:realm", "tick 12");
        assertTrue(out.contains("[server] /bosses"), out::toString);
    }
}
