/*
 * Adapts an element parser to Objectify Ref wrappers: parsing wraps the parsed object, and writing
 * unwraps it.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;
import com.googlecode.objectify.Ref;

public class RefParser<T> extends AbstractJSONParser<Ref<T>> {
    private JSONParser<T> parser;

    public RefParser(final JSONParser<T> parser){
        this.parser = parser;
    }

    @Override
    public Ref<T> parse(final JSONValue object) {
        // Only JSON objects are handed to the inner parser; any other value yields null.
        if(object == null || object.isObject() == null)
            return null;

        final T result = parser.parse(object);
        if(result == null)
            return null;
        else
            return Ref.create(result);
    }

    @Override
    public void write(final StringBuilder builder, final Ref<T> object) {
        // A null Ref, or one with no value, writes nothing and leaves the builder unchanged.
        if(object == null || object.getValue() == null)
            return;

        parser.write(builder, object.get());
    }
}
