// Stand-in for the Abeans control-system client library (abeans.datatypes.views).
package abeans.datatypes.views;

import abeans.framework.ApplicationContext;

/**
 * The view service of this JVM; it knows the default application context (that
 * of the first initialized engine still running).
 */
public class DefaultViewService
{
	private static final DefaultViewService service = new DefaultViewService();

	private ApplicationContext defaultApplicationContext;

	public static DefaultViewService getViewService()
	{
		return service;
	}

	public synchronized ApplicationContext getDefaultApplicationContext()
	{
		return defaultApplicationContext;
	}

	/**
	 * Makes the context the default if there is none.
	 */
	public synchronized void addApplicationContext(ApplicationContext context)
	{
		if (defaultApplicationContext == null)
			defaultApplicationContext = context;
	}

	/**
	 * Drops the context if it is the default.
	 */
	public synchronized void removeApplicationContext(ApplicationContext context)
	{
		if (defaultApplicationContext == context)
			defaultApplicationContext = null;
	}
}
