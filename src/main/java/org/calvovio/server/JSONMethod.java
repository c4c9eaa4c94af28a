/*
 * Wraps one reflected server method so it can be dispatched by path. The constructor builds the
 * path from a prefix plus either the method name or its Request annotation value, and creates one
 * JSONParameter per declared parameter from the parameter's generic type and Named annotation.
 * Callers look the method up by getPath, fill arguments in getParameters order, then call invoke.
 */
package org.calvovio.server;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.calvovio.client.server.Named;
import org.calvovio.client.server.Request;
import org.calvovio.logger.Log;

public class JSONMethod
{
	/**
	 * Returns the value of the first Named annotation, or null when there is none.
	 */
	private static String getName(Annotation[] annotations)
	{
		for (Annotation annotation : annotations)
		{
			if (annotation instanceof Named)
			{
				return ((Named)annotation).value();
			}
		}
		
		return null;
	}
	
	private Method method;
	private String path;
	private final List<JSONParameter> parameters = new ArrayList<JSONParameter>();
	
	public JSONMethod(String prefix, Method method)
	{		
		this.method = method;
		path = prefix+method.getName();
		
		Request request = method.getAnnotation(Request.class);
		// A Request value replaces the method name: with prefix "/" and Request value "list", the
		// path is "/list" whatever the method is called.
		if (request != null)
		{
			path = prefix + request.value();
		}
		
		Type[] parameterTypes = method.getGenericParameterTypes();
		Annotation[][] annotations = method.getParameterAnnotations();
		
		for (int i = 0; i < parameterTypes.length; i++)
		{
			JSONParameter param = new JSONParameter(getName(annotations[i]), parameterTypes[i]);
			// Callback parameters are not read from the request, so they need no name. An unnamed
			// non-callback parameter only gets a warning and is still added, which keeps the list
			// aligned with the method's argument positions.
			if (param.getName() == null && !param.isCallback())
			{
				Log.warn(method.getName()+" failed to get parameter name for " + param.getType());
			}
			parameters.add(param);
		}
	}
	
	public Iterable<JSONParameter> getParameters()
	{
		return parameters;
	}
	
	/**
	 * Read from the annotation on each call; null when the method has no Request annotation.
	 */
	public String getParseGroup()
	{
		Request request = method.getAnnotation(Request.class);
		
		if (request == null)
		{
			return null;
		}
		else
		{
		    return request.parseGroup();
		}				
	}
	
	public String getPath()
	{
		return path;
	}
	
	/**
	 * The method's return value is discarded, so results must travel through a callback argument.
	 */
	public void invoke(Object object, Object[] parameters) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		method.invoke(object, parameters);
	}

}
