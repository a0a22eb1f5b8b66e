package me.rallevio.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks a configuration class. modId and name give the file config/{modId}/{name}.json (name in
 * lower case); version is compared with the "_version" stored in that file.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Environment(EnvType.CLIENT)
public @interface Config {
    /**
     * With every default the file is config/unknown/configuration.json, because the name
     * Configuration is lower-cased before use.
     */
    String modId() default "unknown";

    String name() default "Configuration";

    String version() default "1.0";
}
