/*
 * Reads floats from JSON numbers or numeric strings, and writes them as bare numbers with
 * Float.toString.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

public class FloatParser implements JSONParser<Float> {
    public static final FloatParser INSTANCE = new FloatParser();
    @Override
    public Float parse(final JSONValue object) {
        if (object == null) {
            return null;
        }

        if (object.isNumber() != null) {
            // The JSON double is narrowed to float, so a value like 0.1 becomes the nearest float
            // and keeps only about seven significant digits.
            return (float) object.isNumber().doubleValue();
        }

        if (object.isString() != null) {
            // Non-numeric text throws NumberFormatException.
            return Float.parseFloat(object.isString().stringValue());
        }

        return null;
    }

    @Override
    public void write(final StringBuilder builder, final Float object) {
        builder.append(object.toString());
    }

    @Override
    public String write(final Float object) {
        return object.toString();
    }
}
