// Stand-in for the game's sound manager (yarn: SoundManager): plays through the sound system.
package net.minecraft;

public class class_1144 {
    private final class_1140 soundSystem = new class_1140();

    /** play(sound). */
    public class_1140.class_11518 method_4873(class_1113 sound) {
        return this.soundSystem.method_4854(sound);
    }
}
