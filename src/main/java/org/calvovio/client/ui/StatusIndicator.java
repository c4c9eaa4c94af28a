/*
 * Toolbar item whose text and enabled state follow the controller's save state; it starts in the
 * saved state.
 */
package org.calvovio.client.ui;

import org.calvovio.controllers.ControllerState;
import org.calvovio.controllers.ControllerStateListener;

public class StatusIndicator extends ToolbarItem implements ControllerStateListener {
	public StatusIndicator() {
		stateChanged(ControllerState.saved);
	}

	@Override
	public void stateChanged(ControllerState state) {
		switch (state) {
		case saved:
			setText("Saved");
			hideImage();
			setEnabled(false);
			break;
		case saving:
			setText("Saving");
			setEnabled(false);
			break;
		// Loading changes only the text, so the image and enabled state stay as the previous state
		// left them.
		case loading:
			setText("Loading");
			break;
		case not_saved:
			setText("Save");
			hideImage();
			setEnabled(true);
			break;
		// Enabled as in not_saved, but the image is left as it was.
		case save_error:
			setText("Error Saving");
			setEnabled(true);
			break;
		}
	}
}
