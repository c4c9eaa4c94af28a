/*
 * Converts between JSON values and Integer through the shared INSTANCE; parse gives null for a
 * missing value or one that is neither a number nor a string.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

public class IntegerParser implements JSONParser<Integer> {
    public static final IntegerParser INSTANCE = new IntegerParser();
    @Override
    public Integer parse(final JSONValue object) {
        if (object == null) {
            return null;
        }

        if (object.isNumber() != null) {
            // The cast truncates toward zero, so 2.9 parses as 2.
            return (int) object.isNumber().doubleValue();
        }

        if (object.isString() != null) {
            // A string that is not an integer throws NumberFormatException here.
            return Integer.parseInt(object.isString().stringValue());
        }

        return null;
    }

    @Override
    public void write(final StringBuilder builder, final Integer object) {
        builder.append(object.toString());
    }

    @Override
    public String write(final Integer object) {
        return object.toString();
    }
}
