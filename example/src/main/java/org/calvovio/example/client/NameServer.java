package org.calvovio.example.client;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.JSONServer;
import org.calvovio.client.server.Named;
import org.calvovio.client.server.Prefix;
import org.calvovio.client.server.Request;

/**
 * The browser's client is generated; the server implements it in NameServerImpl.
 */
@Prefix("api")
public interface NameServer extends JSONServer {
	@Request("names/save")
	void save(@Named("name") String name, AsyncCallback<Name> callback);

	@Request("names/list")
	void list(AsyncCallback<Iterable<Name>> callback);
}
