package org.calvovio.server;

import java.util.Date;

import org.calvovio.client.generated.Item;
import org.calvovio.client.generated.ItemServer;
import org.calvovio.client.server.AsyncCallback;

/**
 * The server side of ItemServer for the GWT tests; no datastore.
 */
public class TestItemServer implements ItemServer, JSONServerExtended
{
	private static int loads = 0;

	@Override
	public void rename(Item item, String name, AsyncCallback<Item> callback)
	{
		item.setName(name);
		callback.onSuccess(item);
	}

	/**
	 * Each load answers a new name with the same modified time, so only a 304 keeps the first
	 * copy.
	 */
	@Override
	public void load(String id, AsyncCallback<Item> callback)
	{
		Item item = new Item(id);
		item.setName("load " + (++loads));
		item.setModified(new Date(1394029800000L));
		callback.onSuccess(item);
	}

	@Override
	public void refuse(int code, AsyncCallback<Item> callback)
	{
		callback.onFailure(new JSONServletException(code, "Refused"));
	}

	@Override
	public String getParseGroup(JSONMethod serverMethod)
	{
		return serverMethod.getParseGroup();
	}

	@Override
	public Class<?> getServerInterface()
	{
		return ItemServer.class;
	}

	@Override
	public boolean isOffline()
	{
		return false;
	}

	@Override
	public void setOffline(boolean offline)
	{
	}

	@Override
	public <T> T get(Class<T> clazz, String id)
	{
		return null;
	}

	@Override
	public void store(Object newThing)
	{
	}

	@Override
	public void setHostURL(String url)
	{
	}
}
