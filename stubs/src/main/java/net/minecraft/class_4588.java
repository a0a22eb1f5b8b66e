// Stand-in for the game's vertex consumer (yarn: VertexConsumer): takes vertices with their attributes.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex(x, y, z). */
    class_4588 method_22912(float x, float y, float z);

    /** color(argb). */
    class_4588 method_39415(int argb);

    /** texture(u, v). */
    class_4588 method_22913(float u, float v);

    /** light(packed). */
    class_4588 method_60803(int light);

    /** normal(x, y, z). */
    class_4588 method_22914(float x, float y, float z);

    /** color(r, g, b, a) 0..255. */
    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return method_39415((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    /** color(r, g, b, a) 0..1. */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
    }

    /** vertex(matrix, x, y, z). */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f pos = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(pos.x(), pos.y(), pos.z());
    }

    /** vertex(entry, x, y, z). */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** normal(entry, x, y, z). */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f normal = entry.method_23762().transform(x, y, z, new Vector3f());
        return method_22914(normal.x(), normal.y(), normal.z());
    }
}
