/*
 * Calls the test servlet through a generated ItemServer client. A rename reaches onSuccess with
 * the renamed item, and a refused call reaches onFailure as an HTTPException with the sent status.
 * A load marked for result caching hands over the stored copy at once and leaves it untouched when
 * the next reply brings nothing new.
 */
package org.calvovio.client.generated;

import com.google.gwt.core.client.GWT;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.user.client.Timer;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.HTTPException;

/**
 * A GWT.create'd JSONServer calls JSONServerDispatcher, the test module's servlet at api/*.
 */
public class ServerGenerationTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "org.calvovio.CalvovioTest";
    }

    private ItemServer createServer() {
        final ItemServer server = GWT.create(ItemServer.class);
        // setHostURL trims a trailing module name, but the test module serves its servlets below
        // it; "./" keeps it.
        server.setHostURL(GWT.getModuleBaseURL() + "./");
        return server;
    }

    /**
     * Any failure ends the test with the exception's text, so subclasses define only onSuccess.
     */
    private abstract static class Callback extends AsyncCallback<Item> {
        @Override
        public void onFailure(final Throwable caught) {
            fail(String.valueOf(caught));
        }
    }

    public void testCallReachesOnSuccess() {
        final Item item = new Item("r1");
        item.setName("old");
        createServer().rename(item, "new", new Callback() {
            @Override
            public void onSuccess(final Item result) {
                assertEquals("r1", result.getId());
                assertEquals("new", result.getName());
                finishTest();
            }
        });
        // Makes the test asynchronous: it passes only if finishTest runs within ten seconds.
        delayTestFinish(10000);
    }

    public void testRefusalReachesOnFailure() {
        createServer().refuse(409, new AsyncCallback<Item>() {
            @Override
            public void onFailure(final Throwable caught) {
                // The code sent as the parameter, 409, comes back as the reply's status.
                assertEquals(409, ((HTTPException) caught).getStatusCode());
                finishTest();
            }

            @Override
            public void onSuccess(final Item result) {
                fail("refused call succeeded");
            }
        });
        delayTestFinish(10000);
    }

    public void testCachedResultIsReplayedAndKeptOn304() {
        final Storage storage = Storage.getLocalStorageIfSupported();
        // Removing the stored entry first makes the first load go to the server, whatever earlier
        // runs left behind.
        storage.removeItem("Item:c1");
        final ItemServer server = createServer();
        server.load("c1", new Callback() {
            @Override
            public void onSuccess(final Item first) {
                assertEquals("load 1", first.getName());
                // The test expects the cached result under "Item:c1", the type name and the id
                // joined by a colon.
                final String stored = storage.getItem("Item:c1");
                assertNotNull(stored);
                // A one-element array lets the inner callback count its calls while the variable
                // stays final.
                final int[] calls = {0};
                server.load("c1", new Callback() {
                    @Override
                    public void onSuccess(final Item cached) {
                        calls[0]++;
                        assertEquals("load 1", cached.getName());
                    }
                });
                // The stored copy is handed on before the request goes out.
                assertEquals(1, calls[0]);
                // Gives the second request 1.5 seconds to be answered before checking that nothing
                // changed.
                new Timer() {
                    @Override
                    public void run() {
                        // A 200 would have called onSuccess again and stored "load 2".
                        assertEquals(1, calls[0]);
                        assertEquals(stored, storage.getItem("Item:c1"));
                        finishTest();
                    }
                }.schedule(1500);
            }
        });
        delayTestFinish(10000);
    }
}
