// Stand-in for the game's options (yarn: GameOptions): key bindings, gamma, perspective; kept in options.txt.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.serialization.Codec;

import standin.host.KeyBindingRegistry;

public class class_315 {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameOptions");

    /** attackKey. */
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, class_304.class_11900.GAMEPLAY);
    /** useKey. */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, class_304.class_11900.GAMEPLAY);
    /** playerListKey. */
    public final class_304 field_1907 = new class_304("key.playerlist", class_3675.class_307.field_1668, 258, class_304.class_11900.MULTIPLAYER);
    /** chatKey. */
    public final class_304 field_1890 = new class_304("key.chat", class_3675.class_307.field_1668, 84, class_304.class_11900.MULTIPLAYER);

    private final class_7172<Double> gamma = new class_7172<>("options.gamma", 0.5,
            value -> value >= 0.0 && value <= 1.0 ? Optional.of(value) : Optional.empty(),
            Codec.of("gamma", text -> {
                double value = Double.parseDouble(text);
                if (value < 0.0 || value > 1.0) {
                    throw new IllegalArgumentException("Value " + value + " outside of range [0.0:1.0]");
                }
                return value;
            }));
    private final Path optionsFile;
    private class_5498 perspective = class_5498.field_26664;

    public class_315(Path runDirectory) {
        this.optionsFile = runDirectory.resolve("options.txt");
        method_1636();
    }

    /** getGamma. */
    public class_7172<Double> method_42473() {
        return this.gamma;
    }

    /** getPerspective. */
    public class_5498 method_31044() {
        return this.perspective;
    }

    /** setPerspective. */
    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    /** allKeys: the game's bindings, then those mods registered. */
    public List<class_304> allKeys() {
        List<class_304> keys = new ArrayList<>(List.of(this.field_1886, this.field_1904, this.field_1890, this.field_1907));
        keys.addAll(KeyBindingRegistry.modKeys());
        return keys;
    }

    /** load: gamma through its codec, and the bound keys. */
    public void method_1636() {
        if (!Files.exists(this.optionsFile)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(this.optionsFile, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1);
                // Only gamma and key_ lines are read, and no version line is read or upgraded,
                // unlike the game, which loads every option.
                if (name.equals("gamma")) {
                    try {
                        this.gamma.method_41748(this.gamma.method_42404().parse(value));
                    } catch (RuntimeException e) {
                        LOGGER.error("Error parsing option value " + value + " for option " + this.gamma + ": " + e.getMessage());
                    }
                } else if (name.startsWith("key_")) {
                    for (class_304 key : allKeys()) {
                        if (name.equals("key_" + key.method_1431())) {
                            key.method_1422(class_3675.method_15981(value));
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load options", e);
        }
    }

    /** write. */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        // Only gamma and the bound keys are saved, with no leading version line; the game's file
        // also keeps every other option.
        lines.add("gamma:" + this.gamma.method_41753());
        for (class_304 key : allKeys()) {
            lines.add("key_" + key.method_1431() + ":" + key.method_1428());
        }
        try {
            Files.write(this.optionsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Failed to save options", e);
        }
    }
}
