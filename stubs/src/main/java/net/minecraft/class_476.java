// Stand-in for the game's generic container screen (yarn: GenericContainerScreen), e.g. a chest or a server menu.
package net.minecraft;

public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_2561 title) {
        super(handler, title);
        this.field_2779 = 114 + handler.method_17388() * 18;
    }
}
