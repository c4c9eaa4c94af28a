/*
 * Lets each SimplePlace create its own activity; a place of any other type gets no activity.
 */
package org.calvovio.client.places;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.place.shared.Place;

public class SimpleActivityMapper implements ActivityMapper  {
    @Override
    public Activity getActivity(Place place) {
        if(place instanceof SimplePlace){
            SimplePlace simplePlace = (SimplePlace) place;
            return simplePlace.createActivity();
        }

        // Null tells ActivityManager there is no activity for this place.
        return null;
    }
}
