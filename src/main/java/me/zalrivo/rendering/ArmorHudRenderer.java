/*
 * Draws the player's four worn armor pieces as a movable HUD element, at a position held by the UI
 * state manager. render stops unless there is a player, the config toggle is on and a visible
 * placement exists. It then collects the stacks from head to feet and passes them to one of three
 * style methods, chosen by the config's display-style string. Each style draws from the
 * placement's top-left corner and writes its computed width and height back to the placement, so
 * the stored size follows the current style and orientation.
 */
package me.zalrivo.rendering;

import java.util.ArrayList;
import java.util.List;

import me.zalrivo.Zalrivo;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.zalrivo.utils.data.persistence.UIStateManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class ArmorHudRenderer {
    /**
     * ARGB colour filled behind the whole element in the Mod style.
     */
    private static final int MOD_BACKGROUND = 0xA0101010;

    public static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;
        if (!Zalrivo.CONFIG.isArmorHudEnabled()) return;

        // Get HUD placement from UI state manager
        UIStateManager.HUDPlacement placement = UIStateIntegration.getHUDPlacement("armorHUD");
        // A missing placement and a hidden one are treated alike: nothing is drawn and the stored
        // size is left unchanged.
        if (placement == null || !placement.isVisible()) {
            return;
        }
        
        boolean isMovement = UIStateIntegration.isHudMovementActive();

        List<class_1799> armorItems = new ArrayList<>();
        class_1799 head = player.method_6118(class_1304.field_6169);
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_1799 legs = player.method_6118(class_1304.field_6172);
        class_1799 feet = player.method_6118(class_1304.field_6166);
        // While the HUD is being moved, empty slots show placeholder armor
        if (isMovement) {
            // Only empty slots are replaced, so worn pieces still show while the element is moved;
            // outside movement, empty stacks stay in the list and keep their slot.
            if (head.method_7960()) {
                head = new class_1799(class_1802.field_22027);
            }
            if (chest.method_7960()) {
                chest = new class_1799(class_1802.field_22028);
            }
            if (legs.method_7960()) {
                legs = new class_1799(class_1802.field_22029);
            }
            if (feet.method_7960()) {
                feet = new class_1799(class_1802.field_22030);
            }
        }
        // List order fixes slot order: head comes first, leftmost when horizontal and topmost when
        // vertical.
        armorItems.add(head);
        armorItems.add(chest);
        armorItems.add(legs);
        armorItems.add(feet);

        int x = placement.getX();
        int y = placement.getY();
        // Any orientation other than "horizontal", ignoring case, lays the slots out vertically.
        boolean isHorizontal = Zalrivo.getConfig().getArmorHudOrientation().equalsIgnoreCase("horizontal");

        // Any style value other than Mod or Glass, ignoring case, falls back to the minimalist
        // style, including unknown values.
        if (Zalrivo.getConfig().getArmorHudDisplayStyle().equalsIgnoreCase("Mod")) {
            renderModStyle(context, x, y, armorItems, isHorizontal, placement);
        } else if (Zalrivo.getConfig().getArmorHudDisplayStyle().equalsIgnoreCase("Glass")) {
            renderGlassStyle(context, x, y, armorItems, isHorizontal, placement);
        } else {
            renderMinimalistStyle(context, x, y, armorItems, isHorizontal, placement);
        }
    }

    /**
     * Items only, with no background, one 20-pixel step per slot; four slots laid out horizontally
     * give 80 by 20.
     */
    private static void renderMinimalistStyle(class_332 context, int x, int y, List<class_1799> items, boolean horizontal, UIStateManager.HUDPlacement placement) {
        int currentX = x;
        int currentY = y;
        
        int width = horizontal ? items.size() * 20 : 20;
        int height = horizontal ? 20 : items.size() * 20;
        placement.setWidth(width);
        placement.setHeight(height);
        
        for (class_1799 stack : items) {
            // An empty slot draws nothing but still advances the position, so each piece keeps a
            // fixed place.
            if (!stack.method_7960()) {
                context.method_51427(stack, currentX, currentY);
            }
            
            if (horizontal) {
                currentX += 20;
            } else {
                currentY += 20;
            }
        }
    }

    /**
     * One background behind all slots, with items inset 4 pixels. Four horizontal slots give
     * 4*20+4 = 84 by 24; the last item starts at x+64, so its 20-pixel step ends at the
     * background's edge.
     */
    private static void renderModStyle(class_332 context, int x, int y, List<class_1799> items, boolean horizontal, UIStateManager.HUDPlacement placement) {
        int currentX = x;
        int currentY = y;
        
        int width = horizontal ? items.size() * 20 + 4 : 24;
        int height = horizontal ? 24 : items.size() * 20 + 4;
        placement.setWidth(width);
        placement.setHeight(height);
        
        context.method_25294(x, y, x + width, y + height, MOD_BACKGROUND);
        
        currentX += 4;
        currentY += 4;
        for (class_1799 stack : items) {
            if (!stack.method_7960()) {
                context.method_51427(stack, currentX, currentY);
            }
            if (horizontal) {
                currentX += 20;
            } else {
                currentY += 20;
            }
        }
    }

    private static void renderGlassStyle(class_332 context, int x, int y, List<class_1799> items, boolean horizontal, UIStateManager.HUDPlacement placement) {
        int currentX = x;
        int currentY = y;
        
        int width = horizontal ? items.size() * 22 : 20;
        int height = horizontal ? 20 : items.size() * 22;
        placement.setWidth(width);
        placement.setHeight(height);
        
        // Draw each item with its own glass background
        for (class_1799 stack : items) {
            // A fill, then 1-pixel top and left edges in one colour and bottom and right edges in
            // another, drawn over it; cells are drawn even for empty slots. The 22-pixel stride
            // leaves a 2-pixel gap, and the width 4*22 = 88 counts the gap after the last cell.
            context.method_25294(currentX, currentY, currentX + 20, currentY + 20, 0x80000000);
            context.method_25294(currentX, currentY, currentX + 20, currentY + 1, 0xFF373737);
            context.method_25294(currentX, currentY, currentX + 1, currentY + 20, 0xFF373737);
            context.method_25294(currentX, currentY + 19, currentX + 20, currentY + 20, 0xFFFFFFFF);
            context.method_25294(currentX + 19, currentY, currentX + 20, currentY + 20, 0xFFFFFFFF);
            
            if (!stack.method_7960()) {
                // Item inset 2 pixels, clear of the 1-pixel frame.
                context.method_51427(stack, currentX + 2, currentY + 2);
            }
            
            if (horizontal) {
                currentX += 22;
            } else {
                currentY += 22;
            }
        }
    }
}
