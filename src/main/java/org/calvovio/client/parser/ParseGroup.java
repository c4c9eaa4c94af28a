/*
 * Field annotation, retained at runtime, carrying an array of group names; it has no behavior of
 * its own.
 */
package org.calvovio.client.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ParseGroup {
    String[] value();
}
