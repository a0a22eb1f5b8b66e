/*
 * Looks up a stack on the field_1724 of the class_310.method_1551 instance that passes a tag test,
 * for two tags. Each lookup returns class_1799.field_8037 when field_1724 or its inventory is
 * null; otherwise it checks the inventory's method_7391 stack before the method_6079 stack and
 * returns the first that passes, so the first wins when both do. getItemCooldown returns 0 for
 * every stack.
 */
package me.zalrivo.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3489;

@Environment(EnvType.CLIENT)
public class ItemUtils {

    public static class_1799 getCurrentPlayerWeapon() {
        class_310 client = class_310.method_1551();
        // Returns the field_8037 constant rather than null, so callers need no null check.
        if (client.field_1724 == null) {
            return class_1799.field_8037;
        }

        class_1661 inventory = client.field_1724.method_31548();
        if (inventory == null) {
            return class_1799.field_8037;
        }

        class_1799 heldMainItem = inventory.method_7391();
        if (heldMainItem.method_31573(class_3489.field_42615)) {
            return heldMainItem;
        }

        class_1799 heldOffItem = client.field_1724.method_6079();
        if (heldOffItem.method_31573(class_3489.field_42615)) {
            return heldOffItem;
        }

        return class_1799.field_8037;
    }

    public static class_1799 getCurrentPlayerAbility() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return class_1799.field_8037;
        }

        class_1661 inventory = client.field_1724.method_31548();
        if (inventory == null) {
            return class_1799.field_8037;
        }

        class_1799 heldMainItem = inventory.method_7391();
        // Same order as getCurrentPlayerWeapon, with the field_42613 tag in place of field_42615.
        if (heldMainItem.method_31573(class_3489.field_42613)) {
            return heldMainItem;
        }

        class_1799 heldOffItem = client.field_1724.method_6079();
        if (heldOffItem.method_31573(class_3489.field_42613)) {
            return heldOffItem;
        }

        return class_1799.field_8037;
    }

    public static float getItemCooldown(class_1799 stack) {
        if (stack.method_7960()) {
            return 0.0f;
        }

        // Cooldowns are not tracked; always reports none
        return 0.0f;
    }
}
