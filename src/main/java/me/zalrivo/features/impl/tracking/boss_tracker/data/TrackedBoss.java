package me.zalrivo.features.impl.tracking.boss_tracker.data;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A world boss of the current realm with its state and the player who called it, if the menu
 * named one.
 */
@Environment(EnvType.CLIENT)
public class TrackedBoss {

    /**
     * ALIVE and DEFEATED_PORTAL_ACTIVE get waypoints; DEFEATED is only listed on the HUD.
     */
    @Environment(EnvType.CLIENT)
    public enum State {
        ALIVE,
        DEFEATED_PORTAL_ACTIVE,
        DEFEATED
    }

    private final TrackedBossData data;
    /**
     * The only mutable field: a boss changes state in place, while its data and caller stay fixed.
     */
    private State state;
    private final String calledPlayerName;

    public TrackedBoss(TrackedBossData data, State state, String calledPlayerName) {
        this.data = data;
        this.state = state;
        this.calledPlayerName = calledPlayerName;
    }

    public TrackedBossData getData() {
        return data;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Empty when null was passed to the constructor.
     */
    public Optional<String> getCalledPlayerName() {
        return Optional.ofNullable(calledPlayerName);
    }
}
