/*
 * Contract for turning a GWT JSON value into T and writing T back as JSON text.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

public interface JSONParser<T> {
    public T parse(final JSONValue object);
    public void write(final StringBuilder builder, final T object);
    public String write(final T object);
}
