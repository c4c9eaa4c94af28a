/*
 * Client-side dynamic proxy handler that turns calls on a server interface into HTTP POST
 * requests. invoke builds the URL from hostURL, the interface's Prefix, and the method's Request
 * value or name. It encodes each non-callback argument as a JSON form field, and call sends the
 * request, reads the body and decodes it with Gson into the callback's type argument. setHostURL
 * must be called through the proxy first, because every URL is built by appending to hostURL.
 * Results and errors reach the caller only through the AsyncCallback argument.
 */
package org.calvovio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.googlecode.objectify.Ref;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.HTTPException;
import org.calvovio.client.server.Named;
import org.calvovio.client.server.Prefix;
import org.calvovio.client.server.Request;
import org.calvovio.logger.Log;
import org.calvovio.parser.gson.GsonRefSerializer;

public class JSONServerHandler implements InvocationHandler
{
	/**
	 * The same Gson instance encodes request arguments and decodes responses, with a fixed date
	 * format and a custom serializer for Ref.
	 */
	private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").
            registerTypeAdapter(Ref.class, new GsonRefSerializer()).create();
	
	private String hostURL;
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{		
		// Object's own no-argument methods, hashCode and toString, are answered by this handler and
		// make no request.
		if (args == null && method.getDeclaringClass() == Object.class)
		{
			return method.invoke(this, args);
		}

		// Matched by name alone, so setHostURL on any proxied interface only stores the host and
		// sends nothing.
		if (method.getName().equals("setHostURL"))
		{
			Log.info("Setting host to "+args[0]);
			hostURL = (String)args[0];
			return null;
		}
		
		String url = getURL(method);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Annotation[][] paramAnnotations = method.getParameterAnnotations();
		Type[] paramTypes = method.getGenericParameterTypes();
		AsyncCallback asyncArg = null;
		Type asyncType = null;

		for (int i = 0; i < args.length; i++)
		{
		    // Only a parameter declared as a parameterized AsyncCallback counts as the callback,
		    // and its type argument becomes the decode type. If there are several, the last one
		    // wins.
		    Type async = getTypeParameter(paramTypes[i], AsyncCallback.class);
		    if (async != null)
		    {
		        asyncArg = (AsyncCallback)args[i];
		        asyncType = async;
		    }
		    else
		    {
		        // The index counts callback positions too: for (AsyncCallback, String) the string
		        // is sent as "arg1".
		        String name = "arg" + i;
		        Named named = findAnnotation(Named.class, paramAnnotations[i]);
		        if (named != null)
		        {
		            name = named.value();
		        }
		        // Each value is JSON text before form encoding; for example, the string a is sent
		        // as "a" with quotes, so the server must parse it as JSON.
		        params.add(new BasicNameValuePair(name, gson.toJson(args[i])));
		    }
		}

		String data;

		// Without fields no request body is written.
		if (params.isEmpty())
		{
		    data = null;
		}
		else
		{
		    data =  URLEncodedUtils.format(params, "utf-8");
		}

		call(url, data, asyncArg, asyncType);

		return null;
	}
	
	private void call(String url, String data, AsyncCallback callback, Type type)
	{
		try
		{
		    Log.info("Request: "+url);
		    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		    connection.setRequestMethod("POST");
		    
		    // A conditional request is made only for a ModifiedCallback with a non-zero timestamp.
		    if (callback instanceof ModifiedCallback)
		    {
		    	long lastModified = ((ModifiedCallback)callback).getLastModified();
		    	if (lastModified != 0)
		    	{
		    		connection.setIfModifiedSince(lastModified);
		    	}
		    }
		    
		    if (data != null)
		    {
			    Log.info("Request: "+URLDecoder.decode(data, "UTF-8"));
			    connection.setDoOutput(true);
			    // Closing the writer finishes the request body before the response is read.
			    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
			    writer.write(data);
			    writer.close();
		    }
		    // For error statuses HttpURLConnection throws from getInputStream, so those reach the
		    // catch block and onFailure with that exception.
		    String result = read(connection.getInputStream(), 1000);
		    if (result == null)
		    {
		    	throw new IOException("Could not read the response from " + url);
		    }
		    Log.info("Response "+connection.getResponseCode()+": " + result);
		    
		    // A 304 response also goes to onSuccess, with whatever Gson decodes from its body.
		    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || 
		    		connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
		    {
		    	callback.onSuccess(gson.fromJson(result, type));
		    }
		    else
		    {
		    	callback.onFailure(new HTTPException(connection.getResponseCode(), connection.getResponseMessage()));
		    }
		}
		catch (Exception e)
		{
			// Connection, I/O and JSON decoding errors all reach the callback as failures.
			Log.error(e.getMessage(), e);
			callback.onFailure(e);
		}
	}
	
	private <T> T findAnnotation(Class<T> clazz, Annotation[] annotations)
	{
		for (Annotation annotation : annotations)
		{
			if (clazz.isInstance(annotation))
			{
                return (T)annotation;
			}
		}
		
		return null;
	}
	

	/**
	 * Reads the whole stream as UTF-8 in chunks of bufferSize characters and closes it; returns
	 * null on any read error.
	 */
	public static String read(InputStream is, int bufferSize)
	{
		char[] buffer = new char[bufferSize];
		StringBuilder out = new StringBuilder();
		try
		{
			Reader in = new InputStreamReader(is, "UTF-8");

			try
			{
				for (;;)
				{
					int rsz = in.read(buffer, 0, buffer.length);
					if (rsz < 0)
					{
						break;
					}
					out.append(buffer, 0, rsz);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception ex)
		{
			return null;
		}

		return out.toString();
	}

    /**
     * Returns the first type argument when type is a parameterization of clazz, as with
     * AsyncCallback<Item> giving Item; for raw or plain class types it returns null.
     */
    private Type getTypeParameter(Type type, Class<?> clazz)
    {
        if (type instanceof ParameterizedType)
        {
            ParameterizedType parameterizedType = (ParameterizedType)type;
            if (parameterizedType.getRawType().equals(clazz))
            {
                return parameterizedType.getActualTypeArguments()[0];
            }
        }

        return null;
    }

	/**
	 * hostURL must end with a separator: with hostURL "base/", Prefix "user" and method "list",
	 * the URL is "base/user/list".
	 */
	private String getURL(Method method)
	{
		String prefix = "";
		Prefix prefixAnnotation = method.getDeclaringClass().getAnnotation(Prefix.class);
		if (prefixAnnotation != null)
		{
			prefix = prefixAnnotation.value() + "/";
		}

		Request request = method.getAnnotation(Request.class);
		
		if (request != null)
		{
		    return hostURL + prefix + request.value();
		}
		else
		{
		    return hostURL + prefix + method.getName();
		}
	}
}
