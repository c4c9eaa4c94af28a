package org.calvovio.client.server;

/**
 * Hands out IDs for new objects of a class and stores them.
 */
public interface ObjectStore {
	public String allocateID(Class<?> class1);

	public void store(Object newThing);
}
