/*
 * Servlet that exposes the server implementation's interface methods as JSON endpoints. init
 * creates the parser factory and server classes named in init parameters, then maps each method of
 * the server interface to a JSONMethod keyed by its "/"-prefixed path. GET, POST and PUT all go
 * through request. request finds the method by path info, parses each named request parameter with
 * a parser chosen by the method's parse group, puts a JSONServerCallback in callback positions and
 * invokes the method. The response itself is written by that callback.
 */
package org.calvovio.server;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.calvovio.logger.Log;
import org.calvovio.parser.Parser;
import org.calvovio.parser.ParserFactory;

public class JSONServerDispatcher extends HttpServlet
{
    /**
     * Filled once in init; when two methods produce the same path, the one put later replaces the
     * earlier.
     */
    private Map<String, JSONMethod> methods;
	private JSONServerExtended server;
    private ParserFactory parserFactory;

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		try
		{
			parserFactory = (ParserFactory)createParameterClassInstance(config, "parserFactory");
			server = (JSONServerExtended)createParameterClassInstance(config, "server");
			
			methods = new HashMap<String, JSONMethod>();
			// Only methods declared directly on the interface become endpoints; inherited
			// interface methods are not mapped.
			for (Method method : server.getServerInterface().getDeclaredMethods())
			{
				JSONMethod serverMethod = new JSONMethod("/", method);
				Log.info(method.getName()+" method added as " +serverMethod.getPath());
				methods.put(serverMethod.getPath(), serverMethod);
			}
		}
		catch (Exception e)
		{
			Log.error(e);
			throw new ServletException(e);
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		request(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		request(req, resp);
	}
	
	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		request(req, resp);
	}

    /**
     * The named class must have an accessible no-argument constructor; a missing init parameter
     * raises NullPointerException, which init wraps in ServletException.
     */
    private Object createParameterClassInstance(ServletConfig config, String parameterName) throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        String className = config.getInitParameter(parameterName);
        if (className == null)
        {
            throw new NullPointerException("No "+parameterName+" class specified");
        }

        Class<?> parameterClass = getClass().getClassLoader().loadClass(className);
        return parameterClass.newInstance();
    }

	private void request(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
		    for (Object key : request.getParameterMap().keySet())
		    {
		        Log.info(key+"="+request.getParameter((String)key));
		    }

		    // Path info is the part after the servlet mapping, such as "/list". It must match a
		    // key exactly, including the leading slash added in init.
		    JSONMethod method = methods.get(request.getPathInfo());
		    if (method == null)
			{
		        // Caught by the handler below, so an unknown path yields status 500 rather than
		        // 404.
		        throw new ServletException("Couldn't find handler for " + request.getPathInfo());
			}

		    List<Object> parameters = new ArrayList<Object>();

		    // The parser is chosen per request from the server's parse group for this method,
		    // which may be null.
		    Parser parser = parserFactory.create(server.getParseGroup(method));

		    for (JSONParameter parameter : method.getParameters())
		    {
		        if (parameter.isCallback())
		        {
		            parameters.add(new JSONServerCallback<Object>(parser, request, response));
		        }
		        else
		        {
		            String parameterValue = request.getParameter(parameter.getName());
		            // An absent parameter is passed as null; for a primitive parameter,
		            // Method.invoke then throws IllegalArgumentException, which ends as status
		            // 500.
		            if (parameterValue == null)
		            {
					    Log.info("Request: " + parameter.getName() + "=null (not found)");
		                parameters.add(null);
		            }
		            else
		            {
		                parameters.add(parser.parse(parameter.getType(), parameterValue));
		            }
		        }
		    }
			
			method.invoke(server,  parameters.toArray());
		}
		catch (InvocationTargetException e)
		{
			response.setStatus(500);
			Log.error(e.getTargetException());
		}
		catch (Exception e)
		{
			response.setStatus(500);
			Log.error(e);
		}
	}
}
