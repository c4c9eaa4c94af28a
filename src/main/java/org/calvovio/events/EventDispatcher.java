package org.calvovio.events;

/**
 * Maps an event type identifier to the listener registered for it.
 */
public interface EventDispatcher<T, U> {
	/**
	 * 
	 * @param eventTypeGUID	GUID representing the corresponding event type.
	 */
	public T getListener(U eventTypeGUID);
}
