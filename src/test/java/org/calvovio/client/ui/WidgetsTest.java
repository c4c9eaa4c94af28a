/*
 * Runs GWT widgets inside a browser test module. A LayoutPanel built by panel() and attached to
 * the page is switched between horizontal, vertical, slide and no layout. After each switch the
 * test checks the style names, inline sizes and transforms that layout leaves on the children.
 * Other tests feed controller states to StatusIndicator, count FilterListener calls on Filters,
 * pass a result through ViewCallback to a View, and read the text CustomConsoleLogHandler's
 * formatter makes from a log record.
 */
package org.calvovio.client.ui;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.calvovio.client.logger.CustomConsoleLogHandler;
import org.calvovio.client.server.Filter;
import org.calvovio.client.server.FilterListener;
import org.calvovio.client.server.Filters;
import org.calvovio.client.ui.layout.HorizontalLayout;
import org.calvovio.client.ui.layout.LayoutPanel;
import org.calvovio.client.ui.layout.SlideLayout;
import org.calvovio.client.ui.layout.VerticalLayout;
import org.calvovio.controllers.ControllerState;
import org.calvovio.views.View;

/**
 * Layouts, the status indicator, filters, views and the log format.
 */
public class WidgetsTest extends GWTTestCase {

    /**
     * GWTTestCase compiles and runs these tests inside the GWT module named here.
     */
    @Override
    public String getModuleName() {
        return "org.calvovio.CalvovioTest";
    }

    /**
     * Adds the items in order and then attaches the panel to the page, so that focus and key
     * events dispatched on the body can reach the items.
     */
    private static LayoutPanel panel(final Widget... items) {
        final LayoutPanel panel = new LayoutPanel();
        for (final Widget item : items) {
            panel.add(item);
        }
        RootPanel.get().add(panel);
        return panel;
    }

    public void testHorizontalAndVerticalLayouts() {
        final Label hidden = new Label("hidden");
        hidden.setVisible(false);
        final Label a = new Label("a");
        final Label b = new Label("b");
        // The hidden label sits between the visible ones, to show that layouts skip it.
        final LayoutPanel panel = panel(a, hidden, b);

        // The size comes from the layout's argument, not from the item count: HorizontalLayout(2)
        // gives 50%, and VerticalLayout(4) gives 25% with the same two visible items.
        panel.setLayout(new HorizontalLayout(2));
        // Stripping the widget's own "gwt-Label " prefix leaves whatever class the layout added,
        // so the test does not depend on that class's value.
        final String horizontal = a.getStyleName().replace("gwt-Label ", "");
        assertFalse(horizontal.isEmpty());
        assertEquals("gwt-Label " + horizontal, b.getStyleName());
        assertEquals("50%", b.getElement().getStyle().getWidth());
        // The hidden label gets neither the layout class nor a width.
        assertEquals("gwt-Label", hidden.getStyleName());
        assertEquals("", hidden.getElement().getStyle().getWidth());

        // Switching layouts removes the previous layout's class and inline width before the new
        // one applies its own.
        panel.setLayout(new VerticalLayout(4));
        assertEquals("", a.getElement().getStyle().getWidth());
        assertEquals("25%", a.getElement().getStyle().getHeight());
        assertFalse(a.getStyleName().contains(horizontal));
        assertFalse(a.getStyleName().equals("gwt-Label"));

        // With no layout, only the widget's own style name is left and the inline height is
        // cleared.
        panel.setLayout(null);
        assertEquals("gwt-Label", a.getStyleName());
        assertEquals("", a.getElement().getStyle().getHeight());
    }

    /**
     * An item with no transform gives an empty string, which the check after the layout is removed
     * relies on.
     */
    private static String translate(final Widget item) {
        // HtmlUnit gives the property back in lower case.
        return item.getElement().getStyle().getProperty("transform").replace("translatex", "translateX");
    }

    public void testSlideLayoutCentresTheSelectedItem() {
        final TextBox a = new TextBox();
        a.addStyleName("own");
        final TextBox b = new TextBox();
        final TextBox c = new TextBox();
        final LayoutPanel panel = panel(a, b, c);
        // The third argument is added to each item as a style name after the item's own ones.
        final SlideLayout slide = new SlideLayout(25, 5, "slide");
        panel.setLayout(slide);
        // (100 - 25) / 2 = 37.5 panel percent, or 150% of the item's own width.
        assertEquals("translateX(150%)", translate(a));
        // The next item sits 120% further on, which equals (25 + 5) / 25 of the item's own width.
        assertEquals("translateX(270%)", translate(b));
        assertEquals("gwt-TextBox own slide", a.getStyleName());

        // selectNext moves the selection to index 1 and recentres, so b now takes the 150% offset.
        slide.selectNext();
        assertEquals(1, panel.getSelected());
        assertEquals("translateX(150%)", translate(b));

        // A key-down dispatched on the body moves the selection one step further and focuses the
        // newly centred item.
        final NativeEvent right = Document.get().createKeyDownEvent(false, false, false, false, 39);
        RootPanel.getBodyElement().dispatchEvent(right);
        assertEquals(2, panel.getSelected());
        assertEquals("translateX(150%)", translate(c));
        assertSame(c.getElement(), activeElement());

        // Removing the layout clears the transform and drops the "slide" class but keeps "own".
        panel.setLayout(null);
        assertEquals("", translate(c));
        assertEquals("gwt-TextBox own", a.getStyleName());
    }

    /**
     * Returns the document's focused element, compared by identity with the item's element.
     */
    private static native JavaScriptObject activeElement() /*-{
        return $doc.activeElement;
    }-*/;

    /**
     * A new indicator reads Saved and is disabled. Not_saved, loading and save_error leave it
     * enabled; saving disables it.
     */
    public void testStatusIndicator() {
        final StatusIndicator indicator = new StatusIndicator();
        assertEquals("Saved", indicator.getText());
        assertFalse(indicator.isEnabled());
        indicator.stateChanged(ControllerState.not_saved);
        assertEquals("Save", indicator.getText());
        assertTrue(indicator.isEnabled());
        indicator.stateChanged(ControllerState.loading);
        assertEquals("Loading", indicator.getText());
        assertTrue(indicator.isEnabled());
        indicator.stateChanged(ControllerState.saving);
        assertEquals("Saving", indicator.getText());
        assertFalse(indicator.isEnabled());
        indicator.stateChanged(ControllerState.save_error);
        assertEquals("Error Saving", indicator.getText());
        assertTrue(indicator.isEnabled());
    }

    public void testFilters() {
        final Filters filters = new Filters();
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        final int[] changes = {0};
        filters.add(new FilterListener() {
            @Override
            public void filtersChanged() {
                changes[0]++;
            }
        });
        final Filter filter = new Filter("tag", "red");
        filters.add(filter);
        assertEquals(1, changes[0]);
        // contains compares both fields of a filter, so a new Filter with the same pair counts as
        // present.
        assertTrue(filters.contains(new Filter("tag", "red")));
        assertFalse(filters.contains(new Filter("tag", "blue")));
        assertFalse(filters.contains(new Filter("colour", "red")));
        filters.remove(filter);
        assertEquals(2, changes[0]);
        assertFalse(filters.contains(filter));
    }

    /**
     * ViewCallback hands its onSuccess result to the view's itemChanged.
     */
    public void testViewCallbackHandsOnTheResult() {
        final String[] shown = {null};
        new ViewCallback<String>(new View<String>() {
            @Override
            public void itemChanged(final String item) {
                shown[0] = item;
            }
        }).onSuccess("result");
        assertEquals("result", shown[0]);
    }

    public void testLogFormat() {
        final LogRecord record = new LogRecord(Level.WARNING, "hello");
        record.setSourceClassName("a.B");
        record.setSourceMethodName("m");
        record.setThrown(new IllegalStateException("boom"));
        // The expected time is formatted from the record's own millis, so it matches what the
        // handler prints whenever the test runs.
        final String time = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.TIME_MEDIUM)
                .format(new Date(record.getMillis()));
        final String text = new CustomConsoleLogHandler().getFormatter().format(record);
        final String head = "[" + time + " WARNING] hello ";
        assertTrue(text, text.startsWith(head));
        // The source name starts at index 150, so the message is padded out to that column.
        assertEquals("a.B.m", text.substring(150, 155));
        // Checks that the first "a.B.m" after the head is the one at index 150.
        assertEquals(150, head.length() + text.substring(head.length()).indexOf("a.B.m"));
        // The thrown exception follows the source on its own line, with class name and message.
        assertTrue(text, text.contains("a.B.m\njava.lang.IllegalStateException: boom\n"));
    }
}
