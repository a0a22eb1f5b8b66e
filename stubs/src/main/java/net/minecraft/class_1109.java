// Stand-in for the game's positioned sound instance (yarn: PositionedSoundInstance).
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** master(sound, pitch, volume): a sound not placed in the world. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }

    @Override
    public class_2960 method_4775() {
        return this.sound.method_14833();
    }

    @Override
    public float method_4781() {
        return this.volume;
    }

    @Override
    public float method_4782() {
        return this.pitch;
    }
}
