// Stand-in for the game's living entity (yarn: LivingEntity): health, equipment, effects.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float health = 20.0f;
    /**
     * Max health is a plain field in this stub, while the game reads it from the entity's
     * max-health attribute.
     */
    private float maxHealth = 20.0f;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** getHealth. */
    public float method_6032() {
        return this.health;
    }

    /** setHealth. */
    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, this.maxHealth));
    }

    /** getMaxHealth. */
    public float method_6063() {
        return this.maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = Math.min(this.health, maxHealth);
    }

    /** getStatusEffect: null when the entity does not have it. */
    public class_1293 method_6112(class_6880<class_1291> effect) {
        return this.effects.get(effect);
    }

    /** setStatusEffect. */
    public void method_37222(class_1293 effect, class_1297 source) {
        this.effects.put(effect.method_5579(), effect);
    }

    /** removeStatusEffect. */
    public boolean method_6016(class_6880<class_1291> effect) {
        return this.effects.remove(effect) != null;
    }

    /** getEquippedStack. */
    public class_1799 method_6118(class_1304 slot) {
        return this.equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** equipStack. */
    public void method_5673(class_1304 slot, class_1799 stack) {
        this.equipment.put(slot, stack);
    }

    /** getMainHandStack. */
    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /** getOffHandStack. */
    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    /** isSleeping. */
    public boolean method_6113() {
        // Always false here, while the game's living entity reports true while it lies in a bed.
        return false;
    }

    /** swingHand. */
    public void method_6104(class_1268 hand) {
    }
}
