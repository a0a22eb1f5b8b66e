// Stand-in for the game's multiplayer server list screen (yarn: MultiplayerScreen).
package net.minecraft;

public class class_500 extends class_437 {
    /**
     * Takes no parent screen, unlike the game's, which returns to it.
     */
    public class_500() {
        super(class_2561.method_43470("Play Multiplayer"));
    }
}
