/*
 * The states a controller reports while loading and saving its item.
 */
package org.calvovio.controllers;

public enum ControllerState {
	loading,
	not_saved,
	save_error,
	saved,
	saving
}
