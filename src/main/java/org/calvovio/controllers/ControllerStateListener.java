/*
 * A callback that receives each new ControllerState passed to stateChanged.
 */
package org.calvovio.controllers;

public interface ControllerStateListener {
	void stateChanged(ControllerState state);
}
