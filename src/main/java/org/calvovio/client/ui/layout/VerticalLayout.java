/*
 * Gives each visible widget of a LayoutPanel an equal percentage height and the vertLayout CSS
 * class, and clears that height when a widget is removed. The bundled stylesheet is injected each
 * time the layout is attached.
 */
package org.calvovio.client.ui.layout;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * I lay out my contents along the y axis. 
 */
public class VerticalLayout  extends StyledLayout {
	public interface VertLayoutCSS extends CssResource {
		String vertLayout();
	}

	public interface Resource extends ClientBundle {
		@Source("VerticalLayout.css")
		VertLayoutCSS css();
	}

	private static final Resource INSTANCE = GWT.create(Resource.class);
	private double height;

	public VerticalLayout(int items) {
		super(INSTANCE.css().vertLayout());
		// This is each item's share in percent, e.g. 5 items gives 20.0.
		this.height = 100.0 / items;
	}

	@Override
	public void addLayout(LayoutPanel panel) {
		INSTANCE.css().ensureInjected();
		super.addLayout(panel);
	}

	@Override
	protected void applyStyle(int index, Style style) {
		style.setHeight(height, Style.Unit.PCT);
	}

	@Override
	protected void removeStyle(Style style) {
		style.clearHeight();
	}
}
