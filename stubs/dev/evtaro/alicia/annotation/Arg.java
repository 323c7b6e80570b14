package dev.evtaro.alicia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement (stubs/) of alicia's annotation: a sub-command's argument, taken from the text in
 * order; defaultValue stands in for it when it is left out, and without one it is required.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Arg {
    String value();

    String defaultValue() default "";
}
