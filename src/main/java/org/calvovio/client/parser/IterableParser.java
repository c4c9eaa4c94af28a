/*
 * Turns a JSON array into a list by running the item parser on each element, and writes an
 * Iterable back as a comma-separated array through the same item parser.
 */
package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses and writes JSON arrays with an item parser.
 */
public class IterableParser<T> extends AbstractJSONParser<Iterable<T>> {

    private JSONParser<T> parser;

    public IterableParser(final JSONParser<T> parser){
        this.parser = parser;
    }

    public JSONParser<T> getItemParser(){
        return parser;
    }

    @Override
    public Iterable<T> parse(final JSONValue object) {
        // Any value that is not an array yields null rather than an empty list.
        if(object == null || object.isArray() == null) {
            return null;
        }

        final List<T> list = new ArrayList<T>();
        for(int index = 0; index < object.isArray().size(); index++) {
            list.add(parser.parse(object.isArray().get(index)));
        }
        return list;
    }

    @Override
    public void write(final StringBuilder builder, final Iterable<T> object) {
        // A null or empty iterable appends nothing at all, not even [].
        if(object == null || !object.iterator().hasNext())
            return;

        builder.append("[");
        // The comma goes before every item except the first, so three items give two commas.
        boolean comma = false;
        for (final T item : object) {
            if(comma)
                builder.append(",");
            else
                comma = true;
            parser.write(builder, item);
        }
        builder.append("]");
    }
}
