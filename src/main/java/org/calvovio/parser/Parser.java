package org.calvovio.parser;

import java.lang.reflect.Type;

/**
 * Responsible for converting objects to and from strings. This object will be
 * used server-side and will use annotated fields, etc. to provide more
 * flexibility over a Json parser.
 * 
 *
 */
public interface Parser {

	/**
	 * Parse the object of type type from the provided string object.
	 * 
	 * @param type
	 * @param object
	 * @return
	 */
	public <T> T parse(Type type, String object);

	/**
	 * Write the provided object.
	 * 
	 * @param object
	 * @return
	 */
	public String write(Object object);
}
