// Stand-in for the game's disconnected screen (yarn: DisconnectedScreen).
package net.minecraft;

public class class_419 extends class_437 {
    /**
     * Takes no parent, title or reason, unlike the game's screen.
     */
    public class_419() {
        super(class_2561.method_43470("Disconnected"));
    }
}
