package org.calvovio.views;

/**
 * I show a data item and am told each time it changes.
 * 
 * @param <T> the type of data item shown.
 */
public interface View<T> {

	/**
	 * Called with the new state of the item.
	 * @param item the item.
	 */
	void itemChanged(T item);
}
