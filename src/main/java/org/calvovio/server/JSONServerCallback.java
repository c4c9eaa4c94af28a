/*
 * Callback passed to a server method in the callback position; it writes the outcome straight to
 * the servlet response. onSuccess answers 304 when the client's If-Modified-Since date is not
 * older than the result's Modified-annotated getter; otherwise it writes the result as JSON using
 * the request's parser. onFailure turns a JSONServletException into its code and message, and
 * anything else into status 500. The Modified getter found for each result class is cached in one
 * map shared by all instances.
 */
package org.calvovio.server;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.Modified;
import org.calvovio.logger.Log;
import org.calvovio.parser.Parser;

public class JSONServerCallback<T> extends AsyncCallback<T>
{
	/**
	 * Also stores null for classes with no Modified method, so that a class is scanned only once.
	 */
	private static final Map<Class<?>, Method> modifiedMethods = Collections.synchronizedMap(new HashMap<Class<?>, Method>());

	private HttpServletRequest request;
	private HttpServletResponse response;
	private Parser parser;

	public JSONServerCallback(Parser parser, HttpServletRequest request, HttpServletResponse response)
	{
		this.parser = parser;
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}

	@Override
	public void onFailure(Throwable caught)
	{
		try
		{
			if (caught instanceof JSONServletException)
			{

				JSONServletException e = (JSONServletException)caught;
				response.setStatus(e.getCode());
				response.getWriter().write(e.getMessage());
				// The stack trace is appended to the body after the message, only when the
				// exception allows it.
				if (e.shouldPrintStackTrace())
					e.printStackTrace(response.getWriter());
				Log.error(e);
			}
			else
			{
				response.setStatus(500);
				// TODO this should report to the user that something went wrong
				// somehow
				Log.error(caught);
			}
		}
		catch (Exception e)
		{
			Log.error(e);
		}

	}

	@Override
	public void onSuccess(T result)
	{
		// getDateHeader returns -1 when the header is absent, so the check below runs only when
		// the client sent a date.
		long date = request.getDateHeader("If-Modified-Since");
		if (date > 0)
		{
			long itemDate = getModified(result);
			// 0 means no usable date: a null result, a class without a Modified method, an
			// unsupported return type or a failed call. In that case the full response is sent.
			if (itemDate != 0)
			{
				// Truncate to whole seconds, as HTTP dates carry no milliseconds
				itemDate /= 1000;
				// The result's date is truncated to whole seconds, so 12345 ms becomes 12000 ms
				// before it is compared with the header's second-precision value.
				itemDate *= 1000;
				if (itemDate <= date)
				{
					response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
					return;
				}
			}
		}

		try
		{
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setContentType("application/json");
			response.getWriter().write(parser.write(result));
			Log.info("Response: " + parser.write(result));
			response.getWriter().flush();
		}
		catch (Exception e)
		{
			// TODO this should report to the user that something went wrong
			// somehow
			Log.error(e);
		}
	}

	/**
	 * Accepts a Modified getter that returns Date, long or Long and converts it to milliseconds;
	 * every other return type, and any exception, gives 0.
	 */
	private long getModified(T object)
	{
		try
		{
			Method method = getModifiedMethod(object.getClass());

			if (method.getReturnType().equals(Date.class))
			{
				return ((Date)method.invoke(object)).getTime();
			}
			else if (method.getReturnType().equals(long.class))
			{
				return (long)method.invoke(object);
			}
			else if (method.getReturnType().equals(Long.class))
			{
				return (Long)method.invoke(object);
			}

			return 0;
		}
		catch (Exception e)
		{
			Log.warn(e);
			return 0;
		}
	}

	/**
	 * Uses the first public method, including inherited ones, that carries Modified; the result is
	 * cached per class.
	 */
	private Method getModifiedMethod(Class<?> clazz)
	{
        if (modifiedMethods.containsKey(clazz))
        {
            return modifiedMethods.get(clazz);
        }

		for (Method method : clazz.getMethods())
		{

			if (method.isAnnotationPresent(Modified.class))
			{
				modifiedMethods.put(clazz, method);
				return method;
			}
		}

		modifiedMethods.put(clazz, null);
		return null;
	}
}
