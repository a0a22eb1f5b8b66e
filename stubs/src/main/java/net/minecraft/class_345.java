// Stand-in for the game's client boss bar (yarn: ClientBossBar).
package net.minecraft;

import java.util.UUID;

public class class_345 extends class_1259 {
    public class_345(UUID uuid, class_2561 name, float percent) {
        super(uuid, name);
        this.field_5774 = percent;
    }
}
