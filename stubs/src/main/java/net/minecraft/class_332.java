// Stand-in for the game's draw context (yarn: DrawContext): each GUI draw call is printed as a [draw] line.
package net.minecraft;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import standin.host.Host;

public class class_332 {
    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(class_310 client) {
        this.client = client;
    }

    /** getScaledWindowWidth. */
    public int method_51421() {
        return this.client.method_22683().method_4486();
    }

    /** getScaledWindowHeight. */
    public int method_51443() {
        return this.client.method_22683().method_4502();
    }

    /** getMatrices. */
    public Matrix3x2fStack method_51448() {
        return this.matrices;
    }

    private String at(float x, float y) {
        Vector2f pos = this.matrices.transformPosition(x, y, new Vector2f());
        return Host.num(pos.x()) + "," + Host.num(pos.y());
    }

    private String scale() {
        float scale = (float) Math.sqrt(this.matrices.m00() * this.matrices.m00() + this.matrices.m01() * this.matrices.m01());
        return Math.abs(scale - 1.0f) < 1.0E-4f ? "" : " scale=" + Host.num(scale);
    }

    /** fill(x1, y1, x2, y2, color). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) {
            return;
        }
        Host.out("[draw] fill " + at(Math.min(x1, x2), Math.min(y1, y2)) + " " + at(Math.max(x1, x2), Math.max(y1, y2)) + " " + Host.color(color));
    }

    /** drawStrokedRectangle(x, y, width, height, color): a one pixel outline. */
    public void method_73198(int x, int y, int width, int height, int color) {
        if ((color >>> 24) == 0) {
            return;
        }
        Host.out("[draw] outline " + at(x, y) + " " + at(x + width, y + height) + " " + Host.color(color));
    }

    /** drawText(renderer, String, x, y, color, shadow). */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null || (color >>> 24) == 0) {
            return;
        }
        Host.out("[draw] text " + at(x, y) + " " + Host.color(color) + " " + Host.quote(Host.plain(text)) + scale());
    }

    /** drawText(renderer, Text, x, y, color, shadow). */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            method_51433(textRenderer, text.getString(), x, y, color, shadow);
        }
    }

    /** drawTextWithShadow(renderer, Text, x, y, color). */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_51439(textRenderer, text, x, y, color, true);
    }

    /** drawTextWithShadow(renderer, String, x, y, color). */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        method_51433(textRenderer, text, x, y, color, true);
    }

    /** drawCenteredTextWithShadow(renderer, Text, centerX, y, color). */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    /** drawItem(stack, x, y): shown by its item model. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) {
            return;
        }
        class_2960 model = stack.method_58694(class_9334.field_54199);
        // The count is added here; the game's drawItem draws no count, drawStackOverlay does.
        Host.out("[draw] item " + at(x, y) + " " + (model != null ? model : stack.method_7909()) + (stack.method_7947() > 1 ? " x" + stack.method_7947() : "") + scale());
    }
}
