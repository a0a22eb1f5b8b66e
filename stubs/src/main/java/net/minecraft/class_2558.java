// Stand-in for the game's text click event (yarn: ClickEvent); only opening a link is used.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    /** OpenUrl. */
    record class_10608(URI comp_3506) implements class_2558 {
    }
}
