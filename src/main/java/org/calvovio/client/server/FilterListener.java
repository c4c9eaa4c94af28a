/*
 * Called by Filters after each filter is added or removed.
 */
package org.calvovio.client.server;

public interface FilterListener {
	void filtersChanged();
}
