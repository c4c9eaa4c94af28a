/*
 * Test server interface under the "api" prefix. The rename and load calls return an Item, and
 * refuse sends a status code. ServerGenerationTest calls all three through a generated client.
 */
package org.calvovio.client.generated;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.JSONServer;
import org.calvovio.client.server.Named;
import org.calvovio.client.server.Prefix;
import org.calvovio.client.server.Request;

@Prefix("api")
public interface ItemServer extends JSONServer {
    @Request("items/rename")
    void rename(@Named("item") Item item, @Named("name") String name, AsyncCallback<Item> callback);

    @Request(value = "items/load", cache = Request.Cache.RESULT)
    void load(@Named("id") String id, AsyncCallback<Item> callback);

    @Request("refuse")
    void refuse(@Named("code") int code, AsyncCallback<Item> callback);
}
