package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

/**
 * Reads shorts from JSON numbers or numeric strings, and writes them as bare numbers.
 */
public class ShortParser implements JSONParser<Short> {
    public static final ShortParser INSTANCE = new ShortParser();
    @Override
    public Short parse(final JSONValue object) {
        if (object == null) {
            return null;
        }

        if (object.isNumber() != null) {
            // The double is cast to short, so fractions are dropped and values out of range wrap
            // around, e.g. 40000 becomes -25536.
            return (short) object.isNumber().doubleValue();
        }

        if (object.isString() != null) {
            // Short.parseShort rejects 40000 or non-numeric text with NumberFormatException.
            return Short.parseShort(object.isString().stringValue());
        }

        return null;
    }

    @Override
    public void write(final StringBuilder builder, final Short object) {
        builder.append(object.toString());
    }

    @Override
    public String write(final Short object) {
        return object.toString();
    }
}
