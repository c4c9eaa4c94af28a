/*
 * Receives server results; subclasses handle success, and failures are logged by default.
 */
package org.calvovio.client.server;

import org.calvovio.logger.Log;

public abstract class AsyncCallback<T> {

	public void onFailure(Throwable caught) {
		Log.error("Request: Error: ", caught);
	}

	public abstract void onSuccess(T success);
}
