/*
 * Converts JSON booleans to Boolean and back through one shared instance that holds no state.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

public class BooleanParser implements JSONParser<Boolean> {
    public static final BooleanParser INSTANCE = new BooleanParser();
    @Override
    public Boolean parse(JSONValue object) {
        // Any other value, such as JSON null or the string "true", yields null instead of an
        // error.
        if (object != null && object.isBoolean() != null) {
            return object.isBoolean().booleanValue();
        }
        return null;
    }

    @Override
    public void write(StringBuilder builder, Boolean object) {
        // Callers must pass a non-null value here.
        builder.append(object.toString());
    }

    @Override
    public String write(Boolean object) {
        return object.toString();
    }
}
