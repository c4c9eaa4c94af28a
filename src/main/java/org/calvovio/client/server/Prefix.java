/*
 * Annotation for types, kept at run time, whose value gives the leading part of a request URL.
 */
package org.calvovio.client.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Prefix {

	/**
	 * The prefix of the URL.
	 */
	String value();

}
