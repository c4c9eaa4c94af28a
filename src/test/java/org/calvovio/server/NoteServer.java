/*
 * Declares the JSON API that the server tests call through a proxy. Each @Request path sits under
 * the "api" prefix, @Named names the parameters, and results come back through the AsyncCallback.
 * getFull's request carries parse group "full", which lets Note's grouped detail field through.
 * The refuse and crash methods exercise failure answers.
 */
package org.calvovio.server;

import java.util.List;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.JSONServer;
import org.calvovio.client.server.Named;
import org.calvovio.client.server.Prefix;
import org.calvovio.client.server.Request;

@Prefix("api")
public interface NoteServer extends JSONServer
{
	@Request("notes/save")
	void save(@Named("note") Note note, AsyncCallback<Note> callback);

	@Request("notes/get")
	void getNote(@Named("id") String id, AsyncCallback<Note> callback);

	@Request(value = "notes/full", parseGroup = "full")
	void getFull(@Named("id") String id, AsyncCallback<Note> callback);

	@Request("notes/remove")
	void remove(@Named("id") String id, AsyncCallback<Note> callback);

	@Request("notes/removeAll")
	void removeAll(@Named("ids") List<String> ids, AsyncCallback<Note> callback);

	@Request("notes/all")
	void all(AsyncCallback<List<Note>> callback);

	@Request("refuse")
	void refuse(AsyncCallback<Note> callback);

	@Request("crash")
	void crash(AsyncCallback<Note> callback);
}
