/*
 * Places the visible widgets of a LayoutPanel side by side, each width percent wide with margin
 * percent between them, and shifts them with CSS translateX so the panel's selected item sits
 * centred. While attached, it registers one native preview handler. That handler turns key-down
 * Tab, Shift-Tab, Left and Right anywhere on the page into selectNext or selectPrevious on the
 * panel, which stores the selection and calls layout again. removeLayout strips the item style and
 * transforms from each widget and unregisters the handler.
 */
package org.calvovio.client.ui.layout;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

/**
 * I lay out my views as a carousel. 
 */
public class SlideLayout extends StyledLayout {
	private int width = 80;
	private int margin = 5;
	/**
	 * This stays null while no handler is registered, so repeated addLayout calls register at most
	 * one.
	 */
	private HandlerRegistration keyHandler = null;

	public SlideLayout(int width, int margin, String itemStyleName) {
		super(itemStyleName);
		this.width = width;
		this.margin = margin;
	}

	@Override
	public void addLayout(LayoutPanel panel) {
		super.addLayout(panel);

		// Watch for tab, shift-tab, left and right key events
		if (keyHandler == null) {
			keyHandler = Event
					.addNativePreviewHandler(new Event.NativePreviewHandler() {
						@Override
						public void onPreviewNativeEvent(
								Event.NativePreviewEvent event) {
							// Only handle key down-events.
							if (event.getTypeInt() == Event.ONKEYDOWN) {
								NativeEvent ne = event.getNativeEvent();
								// Tab and Right step forward, and Shift-Tab and Left step back.
								// The browser's default action is suppressed so the key does not
								// also move focus or scroll.
								if (ne.getKeyCode() == KeyCodes.KEY_TAB) {
									if (ne.getShiftKey()) {
										panel.selectPrevious();
									} else {
										panel.selectNext();
									}
									ne.preventDefault();
								} else if (ne.getKeyCode() == KeyCodes.KEY_LEFT) {
									panel.selectPrevious();
									ne.preventDefault();
								} else if (ne.getKeyCode() == KeyCodes.KEY_RIGHT) {
									panel.selectNext();
									ne.preventDefault();
								}
							}
						}
					});
		}
	}

	@Override
	public void layout() {
		// Left edge in panel percent that centres the selected item, e.g. width 80, margin 5,
		// selected 1 gives 10 - 85 = -75; width 75 gives 12.5.
		double left = (100 - width) / 2.0 - (width + margin) * panel.getSelected();
		for (Widget item : panel) {
			if (item.isVisible()) {
				// Converts panel percent into a percent of the item's own width, e.g. left -75
				// with width 80 gives -93.75.
				double value = left * 100 / width;

				if (getItemStyleName() != null) {
					item.addStyleName(getItemStyleName());
				}
				
				// The same transform is set under three property names to cover different browser
				// engines.
				item.getElement().getStyle()
						.setProperty("transform", "translateX(" + value + "%)"); // $NON-NLS-1$ //$NON-NLS-2$
				item.getElement()
						.getStyle()
						.setProperty("mozTransform", "translateX(" + value + "%)"); // $NON-NLS-1$ //$NON-NLS-2$
				item.getElement()
						.getStyle()
						.setProperty("webkitTransform", "translateX(" + value + "%)"); // $NON-NLS-1$ //$NON-NLS-2$
				item.setWidth(String.valueOf(width) + "%");
				// Each later visible item starts one width plus margin further right, and hidden
				// items take no slot.
				left += (width + margin);
			}
		}
	}

	@Override
	public void removeLayout() {
		super.removeLayout();
		if (keyHandler != null) {
			keyHandler.removeHandler();
			keyHandler = null;
		}
	}

	/**
	 * The panel holds the selection, focuses the item and lays me out again.
	 */
	public void selectNext() {
		panel.selectNext();
	}

	public void selectPrevious() {
		panel.selectPrevious();
	}

	@Override
	protected void applyStyle(int index, Style style) {
	}

	@Override
	protected void removeStyle(Style style) {
		style.clearProperty("transform");
		style.clearProperty("mozTransform");
		style.clearProperty("webkitTransform");
		style.clearWidth();
	}
	
}
