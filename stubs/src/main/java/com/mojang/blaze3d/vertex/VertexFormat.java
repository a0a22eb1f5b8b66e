// Stand-in for Blaze3D's vertex format and its draw modes (class_5596 = DrawMode).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /** DrawMode: how vertices make up primitives. */
    public enum class_5596 {
        field_27377(2),
        field_27378(2),
        field_27379(3),
        field_27380(3),
        field_27381(3),
        field_27382(4);

        /** Vertices per primitive. */
        public final int field_27384;

        class_5596(int vertexCount) {
            this.field_27384 = vertexCount;
        }
    }
}
