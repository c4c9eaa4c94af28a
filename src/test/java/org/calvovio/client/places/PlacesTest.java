/*
 * Starts a PlaceEntryPoint subclass with one tokenized place whose page is a label naming it,
 * after a recording ga function is put on the window. Starting shows the default place's page and
 * sends a create call with the analytics ID and then a pageview for its token. Going to another
 * place makes it current, shows its page and sends its token as another pageview.
 */
package org.calvovio.client.places;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.gwt.place.shared.WithTokenizers;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import org.calvovio.client.ui.Page;

/**
 * A PlaceEntryPoint shows each place's page and sends each place change to analytics.
 */
public class PlacesTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "org.calvovio.CalvovioTest";
    }

    public static class NamedPlace extends SimplePlace {
        private final String name;

        public NamedPlace(final String name) {
            this.name = name;
        }

        @Override
        public Activity createActivity() {
            return new Page() {
                @Override
                protected Widget createView() {
                    return new Label("Page " + name);
                }
            };
        }

        @Prefix("named")
        public static class Tokenizer implements PlaceTokenizer<NamedPlace> {
            @Override
            public NamedPlace getPlace(final String token) {
                return new NamedPlace(token);
            }

            @Override
            public String getToken(final NamedPlace place) {
                return place.name;
            }
        }
    }

    @WithTokenizers(NamedPlace.Tokenizer.class)
    public interface Mapper extends PlaceHistoryMapper {
    }

    public static class App extends PlaceEntryPoint {
        @Override
        protected PlaceHistoryMapper getHistoryMapper() {
            return GWT.create(Mapper.class);
        }

        @Override
        protected Place getDefaultPlace() {
            // A null name makes the default page read "Page null", and its pageview token is only
            // the prefix "named".
            return new NamedPlace(null);
        }

        @Override
        protected String getAnalyticsID() {
            return "UA-1";
        }
    }

    /** A stand-in for the page's ga function that records each call. */
    private static native void recordGa() /*-{
        $wnd.gaCalls = [];
        $wnd.ga = function() { $wnd.gaCalls.push(Array.prototype.slice.call(arguments).join(' ')); };
    }-*/;

    /**
     * Joins the recorded calls with "|" so one string comparison checks them all in order.
     */
    private static native String gaCalls() /*-{
        return $wnd.gaCalls.join('|');
    }-*/;

    private static String shown() {
        // Reads the text of the root panel's last widget, which the test expects to be the current
        // page.
        return RootPanel.get().getWidget(RootPanel.get().getWidgetCount() - 1).getElement().getInnerText();
    }

    public void testPlacesShowPagesAndTrackThem() {
        recordGa();
        new App().onModuleLoad();
        assertEquals("Page null", shown());
        // Each pageview path ends with the window's query string after the token.
        assertEquals("create UA-1 auto|send pageview named" + Window.Location.getQueryString(), gaCalls());

        final NamedPlace other = new NamedPlace("b");
        PlaceEntryPoint.goTo(other);
        assertSame(other, PlaceEntryPoint.getPlace());
        // The token is the prefix, a colon and the place's name.
        assertEquals("named:b", PlaceEntryPoint.getToken(other));
        assertEquals("Page b", shown());
        // Uses endsWith because earlier calls stay in the log, so only the newest pageview is
        // checked.
        assertTrue(gaCalls(), gaCalls().endsWith("|send pageview named:b" + Window.Location.getQueryString()));
    }
}
