// Stand-in for the Abeans control-system client library (abeans.framework).
package abeans.framework;

import abeans.core.Root;
import abeans.datatypes.views.DefaultViewService;
import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DistributedDirectory;
import abeans.models.DistributedRelationshipDirectory;

/**
 * Starts an Abeans application of a model (e.g. <code>Channel</code>): the
 * first initialization in the JVM installs the distributed services in
 * <code>Root</code>; each engine gets its application context, and the first
 * one becomes the default of the view service.
 */
public class AbeansApplicationEngine
{
	private static boolean servicesInstalled;

	private final String name;
	private final String modelType;
	private ApplicationContext applicationContext;

	public AbeansApplicationEngine(String name, String modelType)
	{
		this.name = name;
		this.modelType = modelType;
	}

	public void initialize()
	{
		synchronized (AbeansApplicationEngine.class) {
			if (!servicesInstalled) {
				Root.getModels().installDistributedService(DistributedDirectory.class,
					DefaultDistributedDirectory.getDirectory());
				Root.getModels().installDistributedService(DistributedRelationshipDirectory.class,
					DefaultDistributedRelationshipDirectory.getRelationshipDirectory());
				servicesInstalled = true;
			}
		}
		applicationContext = new ApplicationContext(name, modelType);
		DefaultViewService.getViewService().addApplicationContext(applicationContext);
	}

	/**
	 * Ends the application: its context is no longer given out.
	 */
	public void destroy()
	{
		DefaultViewService.getViewService().removeApplicationContext(applicationContext);
		applicationContext = null;
	}

	/**
	 * Returns the application context, <code>null</code> before initialization
	 * and after destruction.
	 */
	public ApplicationContext getApplicationContext()
	{
		return applicationContext;
	}
}
