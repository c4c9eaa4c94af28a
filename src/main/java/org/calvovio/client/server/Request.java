/*
 * Method annotation, kept at run time, that gives a request's URL suffix, HTTP method, caching
 * mode and parse group.
 */
package org.calvovio.client.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Request {

	public enum Cache {
		NONE, RESULT, REQUEST, BOTH
	}

	public enum Method {
		POST, GET, PUT
	}

	Cache cache() default Cache.NONE;

	/**
	 * Defaults to GET, while a JSONRequest built directly starts as POST until setMethod is
	 * called.
	 */
	Method method() default Method.GET;

	String parseGroup() default "";

	/**
	 * The suffix of the URL.
	 */
	String value();
}
