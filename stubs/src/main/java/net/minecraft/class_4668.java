// Stand-in for the game's render phases (yarn: RenderPhase), the ones named by the mod.
package net.minecraft;

public class class_4668 {
    public static final class_4668 field_21383 = new class_4668("lightmap");
    public static final class_4668 field_21385 = new class_4668("overlay");
    public static final class_4668 field_21360 = new class_4668("line_width");
    public static final class_4668 field_22241 = new class_4668("layering");
    public static final class_4668 field_25643 = new class_4668("target");

    protected final String name;

    public class_4668(String name) {
        this.name = name;
    }

    /**
     * Scrolling never reaches a child here, unlike the game's screen, which passes it to the
     * element under the mouse.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
