// Stand-in for the game's client world (yarn: ClientWorld): the world with its entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    public class_638(class_5321<class_1937> registryKey, class_2960 biome) {
        super(registryKey, biome);
    }

    /** getEntities. */
    public Iterable<class_1297> method_18112() {
        return this.entities;
    }

    /** addEntity. */
    public void method_53875(class_1297 entity) {
        entity.setWorld(this);
        this.entities.add(entity);
    }

    /** removeEntity by id. */
    public void method_2945(int entityId) {
        this.entities.removeIf(entity -> entity.method_5628() == entityId);
    }

    /** tickEntities: each entity's last place becomes its current place. */
    public void method_18116() {
        for (class_1297 entity : this.entities) {
            if (entity instanceof class_1657 player) {
                player.method_5773();
            } else {
                entity.method_5670();
            }
        }
    }
}
