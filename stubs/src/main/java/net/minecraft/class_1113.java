// Stand-in for the game's sound instance (yarn: SoundInstance): a sound to play.
package net.minecraft;

public interface class_1113 {
    /** getId. */
    class_2960 method_4775();

    /** getVolume. */
    float method_4781();

    /** getPitch. */
    float method_4782();
}
