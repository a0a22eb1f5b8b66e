// Stand-in for DataFixerUpper's Codec (only the DOUBLE codec is named by the mod).
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Double> DOUBLE = of("Double", Double::valueOf);

    /** Reads a value from its saved text. */
    A parse(String saved);

    static <A> Codec<A> of(String name, Function<String, A> parser) {
        return new Codec<>() {
            @Override
            public A parse(String saved) {
                return parser.apply(saved);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
