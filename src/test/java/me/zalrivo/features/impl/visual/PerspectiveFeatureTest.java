package me.zalrivo.features.impl.visual;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.zalrivo.GameClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Auto perspective on: the look pitch picks the perspective, key M swaps the two. */
class PerspectiveFeatureTest {

    @BeforeAll
    static void enableTheFeature() throws IOException {
        // Threshold 15: the pitch asserts below sit at and above this value.
        GameClient.writeBeforeStart("config/zalrivo/configuration.json", "{\"perspective\": {\"enabled\": true, \"pitchThreshold\": 15}}");
    }

    private static void assertPerspective(String perspective, String... commands) {
        List<String> out = run(commands);
        // Both checks read the perspective back from the options rather than from the draw output.
        assertTrue(run("options").contains("[options] perspective=" + perspective), () -> String.join(", ", commands) + " " + out);
    }

    @Test
    void keyMAndThePitchSwitchThePerspective() {
        run("connect play.telosrealms.com", "tick");
        // Pitch 30 is past the threshold on the other side from 15.
        assertPerspective("third_person_back", "player look 0 30", "tick");
        // At the threshold or above it (looking up): first person.
        assertPerspective("first_person", "player look 0 15", "tick");
        // The press swaps the two on the tick after it.
        assertPerspective("third_person_back", "key M", "tick 2");
        // After the swap the same pitch 30 picks first person, so the swap holds for later pitch
        // changes.
        assertPerspective("first_person", "player look 0 30", "tick");
        assertPerspective("third_person_back", "key M", "tick 2");
    }
}
