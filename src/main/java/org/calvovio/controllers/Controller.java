package org.calvovio.controllers;

import org.calvovio.views.View;

/**
 * I am a controller for live data items.
 * 
 * @param <T> the type of data item managed by the controller.
 */
public interface Controller<T> {

	/**
	 * Tells the controller to add the View to its list of views.
	 * @param v the View.
	 */
	void add(View<T> v);
	
	/**
	 * Retrieve the item.
	 * @return the item.
	 */
	T getItem();
	
	/**
	 * Determine whether the controller has finished its first load.
	 * @return <b>True</b> if the controller has loaded its data.
	 */
	boolean hasLoaded();
	
	/**
	 * Load with no feed id given; hasLoaded() reports whether the first load has finished.
	 */
	void load();
	
	/**
	 * Load from feed with given id.
	 * @param id the id of the feed to load.
	 */
	void load(String id);
	
	
	
	/**
	 * Called when the view's content has changed.
	 */
	void refresh();
	
	/**
	 * Called when the view is no longer using this controller.
	 * @param v the View.
	 */
	void remove(View<T> v);
}
