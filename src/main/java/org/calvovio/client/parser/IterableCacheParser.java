package org.calvovio.client.parser;

import com.google.gwt.json.client.JSONValue;
import com.google.gwt.storage.client.Storage;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses and writes JSON arrays with an item parser and caches each item through the item cacher.
 */
public class IterableCacheParser<T> extends AbstractJSONParser<Iterable<T>> implements JSONCache<Iterable<T>> {

    private JSONParser<T> parser;
    private JSONCache<T> cacher;

    public IterableCacheParser(final JSONParser<T> parser, final JSONCache<T> cacher){
        this.parser = parser;
        this.cacher = cacher;
    }

    public JSONParser<T> getItemParser(){
        return parser;
    }

    @Override
    public Iterable<T> parse(final JSONValue object) {
        if(object == null || object.isArray() == null) {
            return null;
        }

        final List<T> list = new ArrayList<T>();
        for(int index = 0; index < object.isArray().size(); index++) {
            // A null item result is kept, so the list size always equals the array size.
            list.add(parser.parse(object.isArray().get(index)));
        }
        return list;
    }

    @Override
    public void write(final StringBuilder builder, final Iterable<T> object) {
        // A null or empty iterable writes nothing at all, not "[]".
        if(object == null || !object.iterator().hasNext())
            return;

        builder.append("[");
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

    @Override
    public void store(final Storage storage, final Iterable<T> object, final String json) {
        if(object == null)
            return;
        if(storage == null)
            return;

        //iterate through and cache
        for (final T item : object) {
            // Items are stored one by one with no JSON text; the json argument is not passed on.
            cacher.store(storage, item, null);
        }
    }

    @Override
    public long getTimestamp(final Iterable<T> object) {
        return 0;
    }
}
