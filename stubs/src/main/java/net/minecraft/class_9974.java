// Stand-in for the game's VertexRendering: box outlines and filled boxes.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_9974 {
    private class_9974() {
    }

    /** drawBox(entry, consumer, box corners, colour): the 12 edges as line pairs. */
    public static void method_62292(class_4587.class_4665 entry, class_4588 consumer, double x1, double y1, double z1, double x2, double y2, double z2,
            float red, float green, float blue, float alpha) {
        double[][] corners = {{x1, y1, z1}, {x2, y1, z1}, {x2, y1, z2}, {x1, y1, z2}, {x1, y2, z1}, {x2, y2, z1}, {x2, y2, z2}, {x1, y2, z2}};
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] edge : edges) {
            for (int corner : edge) {
                double[] c = corners[corner];
                // In this stub every vertex gets the normal 0,1,0. The game gives each edge a
                // normal along that edge's direction, which line rendering uses.
                consumer.method_56824(entry, (float) c[0], (float) c[1], (float) c[2]).method_22915(red, green, blue, alpha).method_60831(entry, 0.0f, 1.0f, 0.0f);
            }
        }
    }

    /** drawFilledBox(matrices, consumer, box corners, colour): one triangle strip over the six faces. */
    public static void method_62300(class_4587 matrices, class_4588 consumer, double x1, double y1, double z1, double x2, double y2, double z2,
            float red, float green, float blue, float alpha) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        float[][] strip = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 0}, {0, 1, 1}, {0, 1, 1}, {0, 0, 1}, {1, 1, 1}, {1, 0, 1}, {1, 0, 1},
                {1, 0, 0}, {1, 1, 1}, {1, 1, 0}};
        for (float[] p : strip) {
            float x = (float) (p[0] == 0 ? x1 : x2);
            float y = (float) (p[1] == 0 ? y1 : y2);
            float z = (float) (p[2] == 0 ? z1 : z2);
            consumer.method_22918(matrix, x, y, z).method_22915(red, green, blue, alpha);
        }
    }
}
