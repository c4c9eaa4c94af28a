package org.calvovio.client.places;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.place.shared.Place;

/**
 * To use the SimplePlace and SimpleActivityMapper, extend the EntryPoint as well.
 *
 * The EntryPoint needs to implement:
 * {@link com.google.gwt.place.shared.PlaceHistoryMapper} - abstract PlaceHistoryMapper getHistoryMapper();
 * {@link com.google.gwt.place.shared.Place} - abstract Place getDefaultPlace();
 */
public abstract class SimplePlace extends Place {
    /**
     * Called for each navigation, so each visit can get a new activity.
     */
    public abstract Activity createActivity();
}
