// Stand-in for Mixin's @At injection point annotation (HEAD, TAIL, RETURN, INVOKE).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface At {
    String value();

    String target() default "";

    int ordinal() default -1;
}
