package org.calvovio.stubs;

import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.google.apphosting.api.ApiProxy;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Stand-in for the App Engine runtime, which these machines lack. It starts the App Engine local
 * datastore (in memory, for as long as the web app runs) and hands its environment to every
 * request thread, so that ObjectifyJSONServerImpl runs against a real datastore.
 */
public class LocalAppEngine implements ServletContextListener
{
	private final LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalDatastoreServiceTestConfig());

	@Override
	public void contextInitialized(ServletContextEvent event)
	{
		helper.setUp();
		final ApiProxy.Environment environment = ApiProxy.getCurrentEnvironment();
		ApiProxy.setEnvironmentFactory(() -> environment);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event)
	{
		helper.tearDown();
	}
}
