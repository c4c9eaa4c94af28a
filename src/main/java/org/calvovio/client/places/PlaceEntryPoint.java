/*
 * Boots a GWT places-and-activities application. It builds the activity machinery over one static
 * event bus and place controller, can report each place change as an analytics pageview, attaches
 * a full-height panel to the page and then starts history handling. Subclasses supply the history
 * mapper and the default place, and may supply an analytics ID. Any code can use the static
 * helpers to read the current place, build a history token or navigate, but getToken needs
 * onModuleLoad to have set the mapper first.
 */
package org.calvovio.client.places;

import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

import org.calvovio.client.logger.GoogleUniversalAnalytics;

public abstract class PlaceEntryPoint implements EntryPoint {

    /**
     * These are static so that the static helpers and the entry point share one bus and one
     * controller.
     */
    private static final EventBus eventBus = new SimpleEventBus();
    private static final PlaceController placeController = new PlaceController(eventBus);
    /**
     * Assigned only in onModuleLoad.
     */
    private static PlaceHistoryMapper historyMapper;

    public static Place getPlace(){
        return placeController.getWhere();
    }

    public static String getToken(Place place){
        return historyMapper.getToken(place);
    }

    public static void goTo(Place place){
        placeController.goTo(place);
    }

    private SimplePanel appWidget = new SimplePanel();

    @Override
    public void onModuleLoad() {
        // The mapper is stored before any place change can fire, because the analytics handler
        // reads it.
        historyMapper = getHistoryMapper();
        ActivityMapper activityMapper = new SimpleActivityMapper();
        ActivityManager activityManager = new ActivityManager(activityMapper, eventBus);

        final String analyticsID = getAnalyticsID();
        // A null ID, which is the default, skips analytics entirely.
        if(analyticsID != null){
            final GoogleUniversalAnalytics analytics = new GoogleUniversalAnalytics(analyticsID);
            eventBus.addHandler(PlaceChangeEvent.TYPE, new PlaceChangeEvent.Handler() {
                @Override
                public void onPlaceChange(PlaceChangeEvent event) {
                    try {
                        String token = historyMapper.getToken(event.getNewPlace());
                        // A token whose trailing parameter is empty or "null" is cut at the first
                        // colon, e.g. "home:null" becomes "home".
                        if(token.endsWith(":") || token.endsWith(":null")) {
                            token = token.substring(0, token.indexOf(':'));
                        }
                        // The current query string is appended, e.g. "home" with "?a=1" gives
                        // "home?a=1".
                        analytics.trackPageview(token + Window.Location.getQueryString());
                    } catch(Exception e){
                        // Failures are only logged, so they do not propagate into the place
                        // change.
                        GWT.log(e.getMessage(), e);
                    }
                }
            });
        }

        // ActivityManager puts the widget of each started activity into this panel.
        activityManager.setDisplay(appWidget);
        appWidget.setHeight("100%");

        PlaceHistoryHandler historyHandler = new PlaceHistoryHandler(historyMapper);
        // Registering links URL history to the controller and sets the place used for an empty
        // token.
        historyHandler.register(placeController, eventBus, getDefaultPlace());

        RootPanel.get().add(appWidget);

        // This runs last, after the panel is attached, so the place in the current URL, or the
        // default one, starts its activity into visible UI.
        historyHandler.handleCurrentHistory();
    }

    /**
     * Override this to return an analytics account ID; the default null turns tracking off.
     */
    protected String getAnalyticsID(){
        return null;
    }

    protected abstract PlaceHistoryMapper getHistoryMapper();
    protected abstract Place getDefaultPlace();
}
