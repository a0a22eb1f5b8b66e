// Stand-in for the game's player list entry (yarn: PlayerListEntry): profile and display name of a tab list row.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private class_2561 displayName;

    public class_640(GameProfile profile, class_2561 displayName) {
        this.profile = profile;
        this.displayName = displayName;
    }

    /** getProfile. */
    public GameProfile method_2966() {
        return this.profile;
    }

    /** getDisplayName: null when the row shows the profile name. */
    public class_2561 method_2971() {
        return this.displayName;
    }

    /** setDisplayName. */
    public void method_2962(class_2561 displayName) {
        this.displayName = displayName;
    }
}
