// Stand-in for the game's boss bar HUD (yarn: BossBarHud): the bars the server shows, drawn at the top.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    private final class_310 client;
    private final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    public class_337(class_310 client) {
        this.client = client;
    }

    /** render: each bar's name and progress, from the top of the screen down. */
    public void method_1796(class_332 context) {
        int width = context.method_51421();
        int y = 12;
        for (class_345 bar : this.field_2060.values()) {
            int x = width / 2 - 91;
            // Flat fills stand for the game's textured bar sprites.
            context.method_25294(x, y, x + 182, y + 5, 0xFF3A0A3A);
            context.method_25294(x, y, x + (int) (bar.method_5412() * 183.0f), y + 5, 0xFFE040E0);
            class_2561 name = bar.method_5414();
            context.method_27535(this.client.field_1772, name, width / 2 - this.client.field_1772.method_27525(name) / 2, y - 9, 0xFFFFFFFF);
            y += 19;
            if (y >= context.method_51443() / 3) {
                break;
            }
        }
    }

    /** handlePacket (add or update): the bar with this id gets the name and progress. */
    public void update(UUID uuid, class_2561 name, float percent) {
        class_345 bar = this.field_2060.get(uuid);
        if (bar == null) {
            this.field_2060.put(uuid, new class_345(uuid, name, percent));
        } else {
            bar.method_5413(name);
            bar.method_5408(percent);
        }
    }

    /** clear. */
    public void method_1801() {
        this.field_2060.clear();
    }
}
