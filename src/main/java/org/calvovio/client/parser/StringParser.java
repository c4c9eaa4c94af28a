/*
 * Reads JSON strings as Java strings, and writes strings as escaped, quoted JSON literals.
 */
package org.calvovio.client.parser;

import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.json.client.JSONValue;

public class StringParser implements JSONParser<String> {
    public static final StringParser INSTANCE = new StringParser();
    @Override
    public String parse(final JSONValue object) {
        // Numbers and booleans are not converted; anything but a JSON string yields null.
        if(object != null && object.isString() != null) {
            return object.isString().stringValue();
        }

        return null;
    }

    @Override
    public void write(final StringBuilder builder, final String object) {
        // escapeValue adds the surrounding quotes and escapes quotes and backslashes inside the
        // text.
        builder.append(JsonUtils.escapeValue(object));
    }

    @Override
    public String write(final String object) {
        return JsonUtils.escapeValue(object);
    }
}
