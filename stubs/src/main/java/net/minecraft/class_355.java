// Stand-in for the game's player list HUD (yarn: PlayerListHud), the tab list shown while its key is held.
package net.minecraft;

public class class_355 {
    private final class_310 client;

    public class_355(class_310 client) {
        this.client = client;
    }

    /** getPlayerName: the display name, else the profile name. */
    public class_2561 method_1918(class_640 entry) {
        // No team or spectator styling, unlike the game's.
        return entry.method_2971() != null ? entry.method_2971().method_27661() : class_2561.method_43470(entry.method_2966().name());
    }

    /** render: one row per entry, top centre. */
    public void method_1919(class_332 context, int scaledWindowWidth) {
        class_634 networkHandler = this.client.field_1724.field_3944;
        int y = 10;
        for (class_640 entry : networkHandler.method_2880()) {
            class_2561 name = method_1918(entry);
            context.method_27535(this.client.field_1772, name, scaledWindowWidth / 2 - this.client.field_1772.method_27525(name) / 2, y, 0xFFFFFFFF);
            y += 9;
        }
    }
}
