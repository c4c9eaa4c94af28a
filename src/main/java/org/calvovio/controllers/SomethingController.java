package org.calvovio.controllers;

/**
 * I am a controller for live data items.
 * 
 * @param <T> the type of data item managed by the controller.
 */
public interface SomethingController<T> extends Controller<T> {

	/**
	 * Listeners added here are told of state changes until removed.
	 */
	void add(ControllerStateListener l);
	ControllerState getState();
	void markChanged();
	void pause();
	void remove(ControllerStateListener l);
}
