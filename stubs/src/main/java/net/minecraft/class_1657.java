// Stand-in for the game's player entity (yarn: PlayerEntity): profile, inventory and item cooldowns.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1796 cooldowns = new class_1796();

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
    }

    /** getGameProfile. */
    public GameProfile method_7334() {
        return this.profile;
    }

    /** getInventory. */
    public class_1661 method_31548() {
        return this.inventory;
    }

    /** getItemCooldownManager. */
    public class_1796 method_7357() {
        return this.cooldowns;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(this.profile.name());
    }

    /** The main hand is the selected hotbar slot. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? this.inventory.method_7391() : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            this.inventory.method_5447(this.inventory.field_7545, stack);
        } else {
            super.method_5673(slot, stack);
        }
    }

    /** sendMessage(Text, overlay): a server-side player has nobody to show it to. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** tick: cooldowns run down. */
    public void method_5773() {
        // Only the last place and the cooldowns advance here, unlike the game's tick, which does
        // much more.
        method_5670();
        this.cooldowns.method_7903();
    }
}
