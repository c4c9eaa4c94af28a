/*
 * Parses and writes collections through the inherited IterableParser, and stores a collection by
 * handing each element to the element cache in turn.
 */
package org.calvovio.client.parser;

import com.google.gwt.storage.client.Storage;

/**
 * An IterableParser that also caches each item through the item cacher.
 */
public class IterableCacheParser<T> extends IterableParser<T> implements JSONCache<Iterable<T>> {

    /**
     * Cache for single elements; it receives every item of a stored collection.
     */
    private JSONCache<T> cacher;

    public IterableCacheParser(final JSONParser<T> parser, final JSONCache<T> cacher){
        super(parser);
        this.cacher = cacher;
    }

    @Override
    public void store(final Storage storage, final Iterable<T> object, final String json) {
        // A null collection or a null storage means caching is skipped without an error.
        if(object == null)
            return;
        if(storage == null)
            return;

        //iterate through and cache
        for (final T item : object) {
            // No per-item JSON is passed, so the element cache receives null for json.
            cacher.store(storage, item, null);
        }
    }

    @Override
    public long getTimestamp(final Iterable<T> object) {
        // Collections carry no timestamp of their own, so zero is returned.
        return 0;
    }
}
