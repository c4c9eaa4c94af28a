/*
 * Callback that carries the time of the caller's cached copy in milliseconds. JSONServerHandler
 * sends it as If-Modified-Since when it is non-zero.
 */
package org.calvovio.server;

import org.calvovio.client.server.AsyncCallback;

public abstract class ModifiedCallback<T> extends AsyncCallback<T> {
    private long lastModified;

    public ModifiedCallback(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }
}
