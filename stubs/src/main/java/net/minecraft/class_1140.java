// Stand-in for the game's sound system (yarn: SoundSystem): a played sound is printed as a [sound] line.
package net.minecraft;

import standin.host.Host;

public class class_1140 {
    /** play(sound). */
    public class_11518 method_4854(class_1113 sound) {
        if (sound.method_4781() <= 0.0f) {
            return class_11518.field_61032;
        }
        Host.out("[sound] " + sound.method_4775() + " volume=" + Host.num(sound.method_4781()) + " pitch=" + Host.num(sound.method_4782()));
        return class_11518.field_61031;
    }

    /** PlayResult. */
    public enum class_11518 {
        field_61031,
        field_61032
    }
}
