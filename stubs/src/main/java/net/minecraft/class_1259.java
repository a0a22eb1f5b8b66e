// Stand-in for the game's boss bar (yarn: BossBar): id, name and progress.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    private final UUID uuid;
    protected class_2561 field_5777;
    protected float field_5774;

    protected class_1259(UUID uuid, class_2561 name) {
        this.uuid = uuid;
        this.field_5777 = name;
    }

    /** getUuid. */
    public UUID method_5407() {
        return this.uuid;
    }

    /** getName. */
    public class_2561 method_5414() {
        return this.field_5777;
    }

    /** setName. */
    public void method_5413(class_2561 name) {
        this.field_5777 = name;
    }

    /** getPercent (0..1). */
    public float method_5412() {
        return this.field_5774;
    }

    /** setPercent (0..1). */
    public void method_5408(float percent) {
        this.field_5774 = percent;
    }
}
