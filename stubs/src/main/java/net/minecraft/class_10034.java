// Stand-in for the game's biped entity render state (yarn: BipedEntityRenderState), with the worn armour.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_10034 extends class_10017 {
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
}
