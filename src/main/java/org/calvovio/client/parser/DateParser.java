/*
 * Converts dates to and from JSON strings in the yyyy-MM-dd HH:mm:ss pattern, sharing one
 * formatter and one instance that holds no state.
 */
package org.calvovio.client.parser;

import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.json.client.JSONValue;

import java.util.Date;

public class DateParser implements JSONParser<Date> {
    private static final DateTimeFormat format = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateParser INSTANCE = new DateParser();
    @Override
    public Date parse(JSONValue object) {
        if (object != null && object.isString() != null) {
            // DateTimeFormat.parse throws on text in another shape, such as an ISO date with a T,
            // instead of returning null.
            return format.parse(object.isString().stringValue());
        }
        return null;
    }

    @Override
    public void write(StringBuilder builder, Date object) {
        // escapeValue wraps the formatted text in quotes so it becomes a JSON string literal.
        builder.append(JsonUtils.escapeValue(format.format(object)));
    }

    @Override
    public String write(Date object) {
        return JsonUtils.escapeValue(format.format(object));
    }
}
