/*
 * Server side of NameServer on the Objectify-based base class. The save method trims the name,
 * stores it under a newly allocated id and returns the stored entity. The list method returns
 * every stored Name.
 */
package org.calvovio.example.server;

import com.googlecode.objectify.ObjectifyService;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.example.client.Name;
import org.calvovio.example.client.NameServer;
import org.calvovio.server.JSONServletException;
import org.calvovio.server.ObjectifyJSONServerImpl;

/**
 * Saves and lists names in the datastore; an empty name is refused with a 400.
 */
public class NameServerImpl extends ObjectifyJSONServerImpl implements NameServer
{
	static
	{
		// Registers Name with Objectify when the class loads, before store or get can use it.
		ObjectifyService.register(Name.class);
	}

	@Override
	public Class<?> getServerInterface()
	{
		return NameServer.class;
	}

	@Override
	public void save(String name, AsyncCallback<Name> callback)
	{
		// Whitespace-only counts as empty: "  " is refused here, while " Ann " is stored as "Ann".
		if (name == null || name.trim().isEmpty())
		{
			callback.onFailure(new JSONServletException(400, "A name is required", false));
			return;
		}
		Name saved = new Name(allocateID(Name.class), name.trim());
		store(saved);
		callback.onSuccess(saved);
	}

	@Override
	public void list(AsyncCallback<Iterable<Name>> callback)
	{
		callback.onSuccess(get(Name.class));
	}
}
