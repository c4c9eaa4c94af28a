/*
 * Keeps filters in insertion order and calls every registered listener synchronously after each
 * filter add or remove; registering a listener fires nothing.
 */
package org.calvovio.client.server;

import java.util.ArrayList;
import java.util.Collection;

import org.calvovio.logger.Log;

/**
 * A set of filters that notifies its listeners when filters are added or removed.
 * 
 */
public class Filters {

	private Collection<Filter> filters = new ArrayList<Filter>();
	private Collection<FilterListener> listeners = new ArrayList<FilterListener>();

	public void add(Filter filter) {
		filters.add(filter);
		fireChanged();
	}

	public void add(FilterListener listener) {
		listeners.add(listener);
	}

	/**
	 * Matches on equal condition and value, so a separate instance with the same fields counts as
	 * contained; both fields of the argument must be non-null.
	 */
	public boolean contains(Filter filter) {
		for (Filter altFilter : filters) {
			if (filter.getCondition().equals(altFilter.getCondition()) && filter.getValue().equals(altFilter.getValue())) {
				Log.info("Filter " + filter.getCondition() + " " + filter.getValue());
				return true;
			}
		}
		return false;
	}

	public Iterable<Filter> getFilters() {
		return filters;
	}

	/**
	 * Relies on Filter's equals, which Filter does not override, so only the same instance that
	 * was added is removed; listeners are notified even when nothing matched.
	 */
	public void remove(Filter filter) {
		filters.remove(filter);
		fireChanged();
	}

	public void remove(FilterListener listener) {
		listeners.remove(listener);
	}

	private void fireChanged() {
		for (FilterListener listener : listeners) {
			listener.filtersChanged();
		}
	}
}
