/*
 * Contract for keeping an object and its JSON in browser Storage and reading its timestamp.
 */
package org.calvovio.client.parser;

import com.google.gwt.storage.client.Storage;

public interface JSONCache<T> {
    public void store(final Storage storage, final T object, final String json);
    public long getTimestamp(final T object);
}
