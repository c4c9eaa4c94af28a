/*
 * Gives each visible widget of a LayoutPanel an equal percentage width and the horizLayout CSS
 * class, and clears that width when a widget is removed. The bundled stylesheet is injected each
 * time the layout is attached to a panel.
 */
package org.calvovio.client.ui.layout;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * I lay out my contents across the x axis. 
 */
public class HorizontalLayout extends StyledLayout {

	public interface HorizLayoutCSS extends CssResource {
		String horizLayout();
	}

	public interface Resource extends ClientBundle {
		@Source("HorizontalLayout.css")
		HorizLayoutCSS css();
	}

	private static final Resource INSTANCE = GWT.create(Resource.class);
	private double width;

	public HorizontalLayout(int items) {
		super(INSTANCE.css().horizLayout());
		// This is each item's share in percent, e.g. 4 items gives 25.0.
		this.width = 100.0 / items;
	}

	@Override
	public void addLayout(LayoutPanel panel) {
		// The stylesheet is injected before the base class lays out, so its rules are present when
		// the class names are first added.
		INSTANCE.css().ensureInjected();
		super.addLayout(panel);
	}

	@Override
	protected void applyStyle(int index, Style style) {
		style.setWidth(width, Style.Unit.PCT);
	}

	@Override
	protected void removeStyle(Style style) {
		style.clearWidth();
	}
}
