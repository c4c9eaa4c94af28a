package org.calvovio.client.ui.layout;

import com.google.gwt.user.client.ui.Widget;

/**
 * I layout the widgets within my panel.
 */
public interface Layout {

	/**
	 * Called after a widget has been added to my panel.
	 * 
	 * @param w
	 *            the widget added.
	 */
	public void add(Widget w);

	/**
	 * Called when I am added to a panel.
	 * 
	 * @param panel
	 *            the panel to which I have been added.
	 */
	public void addLayout(LayoutPanel panel);

	/**
	 * Lay out my views.
	 */
	public void layout();

	/**
	 * Called after a widget has been removed from my panel.
	 * 
	 * @param w
	 *            the widget removed.
	 */
	public void remove(Widget w);

	/**
	 * Called when I am removed from a panel.
	 */
	public void removeLayout();

}
