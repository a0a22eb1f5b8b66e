// Stand-in for the game's text renderer (yarn: TextRenderer): widths, and text drawn into the world.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import standin.host.Host;

public class class_327 {
    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth(String): glyph advances of the default font. */
    public int method_1727(String text) {
        if (text == null) {
            return 0;
        }
        // Widths come from a fixed table here, not from the loaded font's glyphs as in the game.
        int width = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            // A trailing § counts as a glyph here, where the game stops; an unknown code clears
            // bold here but not in the game.
            if (c == '\u00a7' && i < text.length()) {
                // a formatting code: "l" turns bold on, a colour or "r" turns it off
                char code = Character.toLowerCase(text.charAt(i++));
                bold = code == 'l' || (bold && "klmno".indexOf(code) >= 0);
                continue;
            }
            width += advance(c) + (bold ? 1 : 0);
        }
        return width;
    }

    /** getWidth(Text). */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    private static int advance(int c) {
        if ("!',.:;|i".indexOf(c) >= 0) {
            return 2;
        }
        if ("`l".indexOf(c) >= 0) {
            return 3;
        }
        if (" I[]t".indexOf(c) >= 0) {
            return 4;
        }
        if ("\"()*<>fk{}".indexOf(c) >= 0) {
            return 5;
        }
        return c > 0xFFFF ? 9 : 6;
    }

    /** draw(String, x, y, color, shadow, matrix, consumers, layerType, background, light). */
    public void method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers, class_6415 layerType, int backgroundColor, int light) {
        // Shadow and light are ignored; the text is logged, not drawn as glyphs.
        drawInWorld(text, x, y, color, matrix, consumers, layerType, backgroundColor);
    }

    /** draw(Text, x, y, color, shadow, matrix, consumers, layerType, background, light). */
    public void method_27522(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers, class_6415 layerType, int backgroundColor, int light) {
        drawInWorld(text.getString(), x, y, color, matrix, consumers, layerType, backgroundColor);
    }

    private void drawInWorld(String text, float x, float y, int color, Matrix4f matrix, class_4597 consumers, class_6415 layerType, int backgroundColor) {
        if ((color >>> 24) == 0 && (backgroundColor >>> 24) == 0) {
            return;
        }
        Vector3f pos = matrix.transformPosition(x, y, 0.0f, new Vector3f());
        String line = "[draw] worldtext " + Host.num(pos.x()) + "," + Host.num(pos.y()) + "," + Host.num(pos.z()) + " " + Host.color(color)
                + " " + Host.quote(Host.plain(text)) + " layer=" + layerType.name + ((backgroundColor >>> 24) != 0 ? " background=" + Host.color(backgroundColor) : "");
        if (consumers instanceof class_4597.class_4598 immediate) {
            immediate.addText(line);
        } else {
            Host.out(line);
        }
    }

    /** TextLayerType. */
    public enum class_6415 {
        field_33993("normal"),
        field_33994("see_through"),
        field_33995("polygon_offset");

        final String name;

        class_6415(String name) {
            this.name = name;
        }
    }
}
