/*
 * Stores objects and hands out identifiers per class.
 */
package org.calvovio.client.server;

public interface ObjectStore {
	public String allocateID(Class<?> clazz);

	public void store(Object newThing);
}
