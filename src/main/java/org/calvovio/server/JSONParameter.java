package org.calvovio.server;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.calvovio.client.server.AsyncCallback;

/**
 * A server method parameter: its request name and its generic type.
 */
public class JSONParameter
{
	private final String name;
	private final Type type;

	public JSONParameter(String name, Type type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public Type getType()
	{
		return type;
	}

	/**
	 * True for AsyncCallback, raw or parameterized; the dispatcher hands such a parameter the
	 * callback instead of a request value.
	 */
	public boolean isCallback()
	{
		Type rawType = type instanceof ParameterizedType ? ((ParameterizedType)type).getRawType() : type;
		return AsyncCallback.class.equals(rawType);
	}
}
