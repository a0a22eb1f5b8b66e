// Stand-in for the game's simple option (yarn: SimpleOption): a labelled value with a codec and a validator.
package net.minecraft;

import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.serialization.Codec;

public class class_7172<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleOption");

    private final class_2561 field_38280;
    private final T defaultValue;
    private final Function<T, Optional<T>> validator;
    private final Codec<T> codec;
    private T field_37868;

    public class_7172(String key, T defaultValue, Function<T, Optional<T>> validator, Codec<T> codec) {
        this.field_38280 = class_2561.method_43471(key);
        this.defaultValue = defaultValue;
        this.validator = validator;
        this.codec = codec;
        this.field_37868 = defaultValue;
    }

    /** getCodec: how the value is read from options.txt. */
    public Codec<T> method_42404() {
        return this.codec;
    }

    /** setValue: a value the validator refuses is logged and the default is used. */
    public void method_41748(T value) {
        // No change callback runs here; the game's runs one when a running client's value changes.
        this.field_37868 = this.validator.apply(value).orElseGet(() -> {
            LOGGER.error("Illegal option value " + value + " for " + this.field_38280.getString());
            return this.defaultValue;
        });
    }

    /** getValue. */
    public T method_41753() {
        return this.field_37868;
    }

    @Override
    public String toString() {
        return this.field_38280.getString();
    }
}
