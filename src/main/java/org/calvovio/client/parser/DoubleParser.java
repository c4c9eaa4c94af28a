/*
 * Reads doubles from JSON numbers or numeric strings, and writes them as bare numbers with
 * Double.toString.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

public class DoubleParser implements JSONParser<Double> {
    public static final DoubleParser INSTANCE = new DoubleParser();
    @Override
    public Double parse(final JSONValue object) {
        if (object == null) {
            return null;
        }

        if (object.isNumber() != null) {
            return object.isNumber().doubleValue();
        }

        // Numeric strings such as "3.5" are accepted; non-numeric text throws
        // NumberFormatException from parseDouble.
        if (object.isString() != null) {
            return Double.parseDouble(object.isString().stringValue());
        }

        return null;
    }

    @Override
    public void write(final StringBuilder builder, final Double object) {
        // The output is unquoted, e.g. 2.0 for two, which is the number form that parse accepts.
        builder.append(object.toString());
    }

    @Override
    public String write(final Double object) {
        return object.toString();
    }
}
