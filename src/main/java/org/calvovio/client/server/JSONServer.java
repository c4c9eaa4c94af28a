/*
 * Server client contract: an offline flag, lookup by type and id, storing objects, and setting the
 * base URL.
 */
package org.calvovio.client.server;

public interface JSONServer {

	public boolean isOffline();

	public void setOffline(boolean offline);

	public <T> T get(Class<T> clazz, String id);

	public void store(Object newThing);

	public void setHostURL(String url);
}
