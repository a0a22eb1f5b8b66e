// Stand-in for the game's armour feature renderer (yarn: ArmorFeatureRenderer): draws each worn armour piece.
package net.minecraft;

public class class_970<S extends class_10034, M extends class_572<S>, A extends class_572<S>> {
    /** render: chest, legs, feet, then head. */
    public void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance) {
        method_4169(matrices, queue, state.equipment.getOrDefault(class_1304.field_6174, class_1799.field_8037), class_1304.field_6174, light, state);
        method_4169(matrices, queue, state.equipment.getOrDefault(class_1304.field_6172, class_1799.field_8037), class_1304.field_6172, light, state);
        method_4169(matrices, queue, state.equipment.getOrDefault(class_1304.field_6166, class_1799.field_8037), class_1304.field_6166, light, state);
        method_4169(matrices, queue, state.equipment.getOrDefault(class_1304.field_6169, class_1799.field_8037), class_1304.field_6169, light, state);
    }

    /** renderArmor: one piece, when the stack is worn in that slot. */
    private void method_4169(class_4587 matrices, class_11659 queue, class_1799 stack, class_1304 slot, int light, S state) {
        class_10192 equippable = stack.method_58694(class_9334.field_54196);
        // Pieces naming no asset still count here; the game draws only pieces that name one.
        if (equippable == null || equippable.comp_3174() != slot) {
            return;
        }
        queue.submitModel("armor " + slot.method_5923() + " " + stack.method_7909()
                + equippable.comp_3176().map(key -> " asset=" + key.method_29177()).orElse(""));
    }
}
