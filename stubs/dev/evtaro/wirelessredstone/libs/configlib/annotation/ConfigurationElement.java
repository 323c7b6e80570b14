package dev.evtaro.wirelessredstone.libs.configlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement (stubs/) of ConfigLib 2's annotation, which no registry serves: a class whose public
 * fields are stored as a nested section of the configuration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigurationElement {
}
