// Stand-in for Blaze3D's render pipeline (location, vertex format, draw mode, depth test, culling).
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_2960;

public class RenderPipeline {
    private final class_2960 location;
    private final VertexFormat vertexFormat;
    private final VertexFormat.class_5596 vertexFormatMode;
    private final DepthTestFunction depthTestFunction;
    private final boolean cull;
    private final boolean writeDepth;

    private RenderPipeline(class_2960 location, VertexFormat vertexFormat, VertexFormat.class_5596 vertexFormatMode, DepthTestFunction depthTestFunction, boolean cull, boolean writeDepth) {
        this.location = location;
        this.vertexFormat = vertexFormat;
        this.vertexFormatMode = vertexFormatMode;
        this.depthTestFunction = depthTestFunction;
        this.cull = cull;
        this.writeDepth = writeDepth;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.withSnippet(snippet);
        }
        return builder;
    }

    public class_2960 getLocation() {
        return this.location;
    }

    public VertexFormat getVertexFormat() {
        return this.vertexFormat;
    }

    public VertexFormat.class_5596 getVertexFormatMode() {
        return this.vertexFormatMode;
    }

    public DepthTestFunction getDepthTestFunction() {
        return this.depthTestFunction;
    }

    public boolean isCull() {
        return this.cull;
    }

    public boolean isWriteDepth() {
        return this.writeDepth;
    }

    @Override
    public String toString() {
        return String.valueOf(this.location);
    }

    /** Settings shared by several pipelines. */
    public record Snippet(Optional<VertexFormat> vertexFormat, Optional<VertexFormat.class_5596> vertexFormatMode,
            Optional<DepthTestFunction> depthTestFunction, Optional<Boolean> cull, Optional<Boolean> writeDepth) {
    }

    public static class Builder {
        private class_2960 location;
        private Optional<VertexFormat> vertexFormat = Optional.empty();
        private Optional<VertexFormat.class_5596> vertexFormatMode = Optional.empty();
        private Optional<DepthTestFunction> depthTestFunction = Optional.empty();
        private Optional<Boolean> cull = Optional.empty();
        private Optional<Boolean> writeDepth = Optional.empty();

        private void withSnippet(Snippet snippet) {
            if (snippet.vertexFormat().isPresent()) {
                this.vertexFormat = snippet.vertexFormat();
                this.vertexFormatMode = snippet.vertexFormatMode();
            }
            snippet.depthTestFunction().ifPresent(this::withDepthTestFunction);
            snippet.cull().ifPresent(this::withCull);
            snippet.writeDepth().ifPresent(this::withDepthWrite);
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = Optional.of(cull);
            return this;
        }

        public Builder withVertexFormat(VertexFormat vertexFormat, VertexFormat.class_5596 vertexFormatMode) {
            this.vertexFormat = Optional.of(vertexFormat);
            this.vertexFormatMode = Optional.of(vertexFormatMode);
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction depthTestFunction) {
            this.depthTestFunction = Optional.of(depthTestFunction);
            return this;
        }

        public Builder withDepthWrite(boolean writeDepth) {
            this.writeDepth = Optional.of(writeDepth);
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(this.vertexFormat, this.vertexFormatMode, this.depthTestFunction, this.cull, this.writeDepth);
        }

        /**
         * Minecraft's builder also refuses a pipeline with no vertex or fragment shader. This stub
         * keeps no shaders, so it checks only the location and the vertex format. A missing depth
         * test, culling or depth-write setting falls back to less-or-equal, on and on.
         */
        public RenderPipeline build() {
            if (this.location == null) {
                throw new IllegalStateException("Missing location");
            }
            if (this.vertexFormat.isEmpty() || this.vertexFormatMode.isEmpty()) {
                throw new IllegalStateException("Missing vertex format for " + this.location);
            }
            return new RenderPipeline(this.location, this.vertexFormat.get(), this.vertexFormatMode.get(),
                    this.depthTestFunction.orElse(DepthTestFunction.LEQUAL_DEPTH_TEST), this.cull.orElse(true), this.writeDepth.orElse(true));
        }
    }
}
