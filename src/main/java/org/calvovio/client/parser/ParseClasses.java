/*
 * Type annotation, retained at runtime, whose single value is an array of classes; it has no
 * behavior of its own.
 */
package org.calvovio.client.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface ParseClasses {
    Class<?>[] value();
}
