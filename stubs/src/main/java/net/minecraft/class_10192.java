// Stand-in for the game's equippable component (yarn: EquippableComponent): slot and armour asset of an item.
package net.minecraft;

import java.util.Optional;

public record class_10192(class_1304 comp_3174, Optional<class_5321<?>> comp_3176) {
}
