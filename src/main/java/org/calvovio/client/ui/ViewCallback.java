/*
 * Adapts an AsyncCallback to a View: each successful result goes to the view's itemChanged, and
 * failures keep the inherited logging.
 */
package org.calvovio.client.ui;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.views.View;

public class ViewCallback<T> extends AsyncCallback<T> {

	private final View<T> view;

	public ViewCallback(View<T> view) {
		this.view = view;
	}

	@Override
	public void onSuccess(T result) {
		view.itemChanged(result);
	}
}
