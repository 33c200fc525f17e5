// Stand-in for the Abeans control-system client library (abeans.core).
package abeans.core;

import abeans.core.defaults.ExceptionHandlerService;

import java.util.HashMap;
import java.util.Map;

/**
 * The root of the Abeans services of this JVM: the distributed services of the
 * models (set up by <code>AbeansApplicationEngine.initialize()</code>) and the
 * exception handler service.
 */
public class Root
{
	/**
	 * The distributed services of the models, by the type they are asked for.
	 */
	public static class Models
	{
		private final Map<Class, Object> services = new HashMap<Class, Object>();

		/**
		 * Returns the service of that type, <code>null</code> if none is installed.
		 */
		public synchronized Object getDistributedService(Class type)
		{
			return services.get(type);
		}

		public synchronized void installDistributedService(Class type, Object service)
		{
			services.put(type, service);
		}
	}

	private static final Models models = new Models();
	private static final ExceptionHandlerService exceptionHandlerService = new ExceptionHandlerService();

	public static Models getModels()
	{
		return models;
	}

	public static ExceptionHandlerService getExceptionHandlerService()
	{
		return exceptionHandlerService;
	}
}
