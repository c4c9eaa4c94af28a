package org.calvovio.client.ui.layout;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import org.calvovio.logger.Log;
import org.calvovio.views.View;

/**
 * I hold a collection of composites and carousel between them.
 */
public class LayoutPanel extends FlowPanel {
	private int selected = 0;
	private Layout layout;

	@Override
	public void add(Widget w) {
		// The widget is added to the panel first, so the layout's pass over the panel already
		// includes it.
		super.add(w);
		if (layout != null) {
			layout.add(w);
		}
	}

	/**
	 * Lay out the subviews.
	 */
	public void layout() {
		if (layout == null) {
			return;
		}
		
		layout.layout();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public void insert(IsWidget w, int beforeIndex) {
		super.insert(w, beforeIndex);
		if (layout != null) {
			layout.add(w.asWidget());
		}
	}

	@Override
	public void insert(Widget w, int beforeIndex) {
		super.insert(w, beforeIndex);
		if (layout != null) {
			layout.add(w);
		}
	}

	@Override
	public boolean remove(Widget w) {
		boolean result = super.remove(w);
		if (layout != null) {
			// The layout is told even when w was not a child and result is false. The remaining
			// widgets are laid out again.
			layout.remove(w);
			layout.layout();
		}
		return result;
	}

	public void selectNext() {
		// Clamped to the last index, so next on the final widget keeps it selected.
		setSelected(Math.min(selected + 1, this.getWidgetCount() - 1));
	}

	public void selectPrevious() {
		setSelected(Math.max(selected - 1, 0));
	}

	public void setLayout(Layout layout) {
		// The old layout strips its styles while it still holds this panel.
		if (this.layout != null) {
			this.layout.removeLayout();
		}
		this.layout = layout;
		if (layout != null) {
			layout.addLayout(this);
		}
	}

	private void setSelected(int selected) {
		// An empty panel has no widget to select.
		if (getWidgetCount() == 0) {
			return;
		}
		this.selected = selected;
		Log.info("Selected " + selected);

		Widget widget = getWidget(selected);
		boolean isView = widget instanceof View;
		if (!isView && widget instanceof Focusable) {
			Focusable focusWidget = (Focusable) widget;
			focusWidget.setFocus(true);
		}

		if (layout != null) {
			layout.layout();
		}
	}
}
