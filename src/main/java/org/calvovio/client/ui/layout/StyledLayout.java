/*
 * Base for layouts that tag each visible widget of a LayoutPanel with an optional style name and
 * pass its inline style to applyStyle, along with an index that counts only visible widgets.
 * remove undoes both through removeStyle. addLayout sets the panel reference and removeLayout
 * clears it, so layout() needs addLayout first.
 */
package org.calvovio.client.ui.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

/**
 * I am a layout that can style widgets as I lay them out.
 */
abstract class StyledLayout implements Layout {
	private String itemStyleName = null;

	protected LayoutPanel panel;

	public StyledLayout() {
	}

	public StyledLayout(String itemStyleName) {
		this.itemStyleName = itemStyleName;
	}

	@Override
	public void add(Widget widget) {
		// Any added widget triggers a full relayout of every item.
		layout();
	}

	@Override
	public void addLayout(LayoutPanel panel) {
		this.panel = panel;
		layout();
	}

	protected String getItemStyleName() {
		return itemStyleName;
	}

	protected void setItemStyleName(String itemStyleName) {
		this.itemStyleName = itemStyleName;
		layout();
	}

	@Override
	public void layout() {
		int index = 0;
		for (Widget item : panel) {
			if (item.isVisible()) {
				if (itemStyleName != null) {
					item.addStyleName(itemStyleName);
				}
				
				applyStyle(index, item.getElement().getStyle());
				++index;
			}
		}
	}
	
	@Override
	public void remove(Widget widget) {
		if (itemStyleName != null) {
			widget.removeStyleName(itemStyleName);
		}
		removeStyle(widget.getElement().getStyle());
	}
	
	@Override
	public void removeLayout() {
		for (Widget widget: panel) {
			remove(widget);
		}
		panel = null;
	}
	
	protected abstract void applyStyle(int index, Style style);
	protected abstract void removeStyle(Style style);
}
