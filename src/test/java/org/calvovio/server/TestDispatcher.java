/*
 * Subclass of JSONServerDispatcher whose init wraps the container's config. The wrapper makes the
 * dispatcher read TestItemServer as its server class and the Gson parser factory by name, whatever
 * the container set. Every other init parameter, the context and the servlet name come from the
 * real config.
 */
package org.calvovio.server;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * A test module's servlet gets no init parameters, so this hands the dispatcher its own.
 */
public class TestDispatcher extends JSONServerDispatcher
{
	@Override
	public void init(final ServletConfig config) throws ServletException
	{
		super.init(new ServletConfigWrapper(config));
	}

	private static class ServletConfigWrapper implements ServletConfig
	{
		private final ServletConfig config;

		ServletConfigWrapper(ServletConfig config)
		{
			this.config = config;
		}

		@Override
		public String getInitParameter(String name)
		{
			if (name.equals("server"))
			{
				return TestItemServer.class.getName();
			}
			if (name.equals("parserFactory"))
			{
				return "org.calvovio.parser.gson.GsonParserFactory";
			}
			return config.getInitParameter(name);
		}

		@Override
		public java.util.Enumeration<String> getInitParameterNames()
		{
			return config.getInitParameterNames();
		}

		@Override
		public javax.servlet.ServletContext getServletContext()
		{
			return config.getServletContext();
		}

		@Override
		public String getServletName()
		{
			return config.getServletName();
		}
	}
}
