package dev.evtaro.alicia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement (stubs/) of alicia's annotation: on a class its command names, on a method the
 * sub-command's name and the permission node it needs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Command {
    String[] value();

    String permissionNode() default "";
}
