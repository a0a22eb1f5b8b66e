// Stand-in for the game's render layer (yarn: RenderLayer): a named way to draw vertices.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public abstract class class_1921 {
    /**
     * These layers carry no pipeline or phases here, unlike the game's lines and debug filled box
     * layers.
     */
    private static final class_1921 LINES = new class_4687("lines", 1536, null, null);
    private static final class_1921 DEBUG_FILLED_BOX = new class_4687("debug_filled_box", 1536, null, null);

    private final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    /** of(name, bufferSize, hasCrumbling, translucent, pipeline, parameters). */
    public static class_4687 method_24049(String name, int bufferSize, boolean hasCrumbling, boolean translucent, RenderPipeline pipeline, class_4688 parameters) {
        // The hasCrumbling and translucent flags are dropped here, while the game's layer keeps
        // both.
        return new class_4687(name, bufferSize, pipeline, parameters);
    }

    /** getLines. */
    public static class_1921 method_23594() {
        return LINES;
    }

    /** getDebugFilledBox. */
    public static class_1921 method_49047() {
        return DEBUG_FILLED_BOX;
    }

    /** getText(texture). */
    public static class_1921 method_23028(class_2960 texture) {
        return new class_4687("text[" + texture + "]", 786432, null, null);
    }

    /** getTextSeeThrough(texture). */
    public static class_1921 method_23030(class_2960 texture) {
        return new class_4687("text_see_through[" + texture + "]", 786432, null, null);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /** MultiPhase: a layer built from a pipeline and phases. */
    public static final class class_4687 extends class_1921 {
        private final RenderPipeline pipeline;
        private final class_4688 phases;
        private final int bufferSize;

        class_4687(String name, int bufferSize, RenderPipeline pipeline, class_4688 phases) {
            super(name);
            this.bufferSize = bufferSize;
            this.pipeline = pipeline;
            this.phases = phases;
        }

        public RenderPipeline getPipeline() {
            return this.pipeline;
        }
    }

    /** MultiPhaseParameters: the phases of a layer. */
    public static final class class_4688 {
        private final List<class_4668> phases;
        private final boolean affectsOutline;

        private class_4688(List<class_4668> phases, boolean affectsOutline) {
            this.phases = phases;
            this.affectsOutline = affectsOutline;
        }

        /** builder. */
        public static class_4689 method_23598() {
            return new class_4689();
        }

        public List<class_4668> phases() {
            return this.phases;
        }

        /** Builder of MultiPhaseParameters. */
        public static final class class_4689 {
            private final List<class_4668> phases = new ArrayList<>();

            /** layering. */
            public class_4689 method_23607(class_4668 phase) {
                // Every setter of this builder appends to one list, so setting a phase twice keeps
                // both, whereas the game's builder holds one slot per kind and replaces the
                // earlier value.
                this.phases.add(phase);
                return this;
            }

            /** lightmap. */
            public class_4689 method_23608(class_4668 phase) {
                this.phases.add(phase);
                return this;
            }

            /** lineWidth. */
            public class_4689 method_23609(class_4668 phase) {
                this.phases.add(phase);
                return this;
            }

            /** target. */
            public class_4689 method_23610(class_4668 phase) {
                this.phases.add(phase);
                return this;
            }

            /** overlay. */
            public class_4689 method_23611(class_4668 phase) {
                this.phases.add(phase);
                return this;
            }

            /** build(affectsOutline). */
            public class_4688 method_23617(boolean affectsOutline) {
                return new class_4688(List.copyOf(this.phases), affectsOutline);
            }
        }
    }
}
