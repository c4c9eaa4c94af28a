/*
 * Server contract the dispatcher needs: the interface whose methods become endpoints, and the
 * parse group for each method.
 */
package org.calvovio.server;

import org.calvovio.client.server.JSONServer;

public interface JSONServerExtended extends JSONServer
{
	public String getParseGroup(JSONMethod serverMethod);

	public Class<?> getServerInterface();
}
