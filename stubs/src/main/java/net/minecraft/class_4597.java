// Stand-in for the game's vertex consumer provider (yarn: VertexConsumerProvider); Immediate counts and draws per layer.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.host.Host;

public interface class_4597 {
    /** getBuffer(layer). */
    class_4588 method_73477(class_1921 layer);

    /** immediate(allocator). */
    static class_4598 method_22991(class_9799 allocator) {
        // The allocator is ignored here; the game builds its buffers in it.
        return new class_4598();
    }

    /** Immediate: collects vertices per layer and draws them when asked. */
    class class_4598 implements class_4597 {
        private final Map<String, int[]> vertices = new LinkedHashMap<>();
        private final List<String> texts = new ArrayList<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            // Only a vertex count per layer is kept; colour, texture, light and normal are
            // dropped, unlike the game's buffers.
            int[] count = this.vertices.computeIfAbsent(layer.getName(), name -> new int[1]);
            return new class_4588() {
                @Override
                public class_4588 method_22912(float x, float y, float z) {
                    count[0]++;
                    return this;
                }

                @Override
                public class_4588 method_39415(int argb) {
                    return this;
                }

                @Override
                public class_4588 method_22913(float u, float v) {
                    return this;
                }

                @Override
                public class_4588 method_60803(int light) {
                    return this;
                }

                @Override
                public class_4588 method_22914(float x, float y, float z) {
                    return this;
                }
            };
        }

        /** A line of text drawn into this provider (shown when drawn). */
        public void addText(String line) {
            this.texts.add(line);
        }

        /** draw: every layer with vertices, then the text. */
        public void method_22993() {
            for (Map.Entry<String, int[]> entry : this.vertices.entrySet()) {
                if (entry.getValue()[0] > 0) {
                    Host.out("[draw] layer " + entry.getKey() + " vertices=" + entry.getValue()[0]);
                }
            }
            this.vertices.clear();
            for (String text : this.texts) {
                Host.out(text);
            }
            this.texts.clear();
        }
    }
}
