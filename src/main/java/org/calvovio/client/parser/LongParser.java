/*
 * Reads longs from JSON numbers or numeric strings, and writes their decimal digits.
 */
package org.calvovio.client.parser;

import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.json.client.JSONValue;

public class LongParser implements JSONParser<Long> {
    public static final LongParser INSTANCE = new LongParser();
    @Override
    public Long parse(final JSONValue object) {
        if (object == null) {
            return null;
        }

        if (object.isNumber() != null) {
            // The number arrives as a double, so the cast drops any fraction (2.9 gives 2), and
            // values above 2^53 may already have lost precision.
            return (long) object.isNumber().doubleValue();
        }

        if (object.isString() != null) {
            // The string form keeps full 64-bit precision; non-numeric text throws
            // NumberFormatException.
            return Long.parseLong(object.isString().stringValue());
        }

        return null;
    }

    @Override
    public void write(final StringBuilder builder, final Long object) {
        // This overload quotes the digits, e.g. 42 becomes "42", which parse reads back through
        // its string branch.
        builder.append(JsonUtils.escapeValue(object.toString()));
    }

    @Override
    public String write(final Long object) {
        return object.toString();
    }
}
