package org.calvovio.parser;

import com.google.gwt.json.client.JSONValue;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.calvovio.client.parser.JSONParser;

/**
 * Simplifies creation of Parser implementations. This object maintains a map of
 * type to parsing instances.
 * 
 *
 */
public class ParserBase implements Parser {
	/**
	 * Keyed by exact type. Subclasses register one JSONParser for each type they support.
	 */
	protected Map<Type, JSONParser> parsers = new HashMap<Type, JSONParser>();

	@Override
	public <T> T parse(Type type, String object) {
		if (type == null || object == null) {
			return null;
		}
		// Unregistered types give null rather than an error.
		if (!parsers.containsKey(type)) {
			return null;
		}
		JSONValue value = com.google.gwt.json.client.JSONParser.parseStrict(object);
		JSONParser parser = parsers.get(type);
		return (T) parser.parse(value);
	}

	/**
	 * Write the provided object.
	 * 
	 * @param object
	 * @return
	 */
	@Override
	public String write(Object object) {
		if (object == null) {
			return null;
		}
		// The lookup uses the runtime class, so a subclass of a registered type is not found and
		// yields null.
		if (!parsers.containsKey(object.getClass())) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		JSONParser parser = parsers.get(object.getClass());
		parser.write(builder, object);
		return builder.toString();
	}

}
