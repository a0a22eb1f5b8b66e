// Stand-in for the game's text style (yarn: Style): colour, decorations, click and hover events.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(Integer color, Boolean bold, Boolean underlined, Boolean strikethrough, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withColor(int rgb). */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, this.bold, this.underlined, this.strikethrough, this.clickEvent, this.hoverEvent);
    }

    /** withBold. */
    public class_2583 method_10982(Boolean bold) {
        return new class_2583(this.color, bold, this.underlined, this.strikethrough, this.clickEvent, this.hoverEvent);
    }

    /** withUnderline. */
    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(this.color, this.bold, underlined, this.strikethrough, this.clickEvent, this.hoverEvent);
    }

    /** withStrikethrough. */
    public class_2583 method_36140(Boolean strikethrough) {
        return new class_2583(this.color, this.bold, this.underlined, strikethrough, this.clickEvent, this.hoverEvent);
    }

    /** withClickEvent. */
    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(this.color, this.bold, this.underlined, this.strikethrough, clickEvent, this.hoverEvent);
    }

    /** withHoverEvent. */
    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(this.color, this.bold, this.underlined, this.strikethrough, this.clickEvent, hoverEvent);
    }

    /** getClickEvent. */
    public class_2558 method_10970() {
        return this.clickEvent;
    }
}
