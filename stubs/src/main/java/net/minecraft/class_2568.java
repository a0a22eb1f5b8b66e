// Stand-in for the game's text hover event (yarn: HoverEvent); only showing a text is used.
package net.minecraft;

public interface class_2568 {
    /** ShowText. */
    record class_10613(class_2561 comp_3510) implements class_2568 {
    }
}
