/*
 * Activity base whose start places the widget from createView into the given panel; the stop and
 * cancel hooks do nothing.
 */
package org.calvovio.client.ui;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Widget;

public abstract class Page implements Activity {

	protected Page() {
		super();
	}

	/**
	 * Returning null lets navigation leave the page without a confirmation prompt.
	 */
	@Override
	public String mayStop() {
		return null;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onStop() {

	}

	protected abstract Widget createView();

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {
		// A new view is created on every start.
		panel.setWidget(createView());
	}

}
