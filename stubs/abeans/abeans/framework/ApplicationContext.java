// Stand-in for the Abeans control-system client library (abeans.framework).
package abeans.framework;

import abeans.models.DefaultDistributedDirectory;
import abeans.models.meta.ModelingElementDescriptor;
import abeans.pluggable.DefaultRemoteInfo;
import abeans.pluggable.RemoteInfo;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * The context of an Abeans application: its name, model, library of model
 * descriptors and default family of abeans.
 */
public class ApplicationContext
{
	/**
	 * The model descriptors of the remote elements, as the directory holds them.
	 */
	public static class Library
	{
		/**
		 * Returns the descriptor of the element, <code>null</code> if the directory
		 * does not hold it.
		 */
		public ModelingElementDescriptor getDescriptor(RemoteInfo info) throws NamingException
		{
			try {
				return (ModelingElementDescriptor)DefaultDistributedDirectory.getDirectory().getInitialContext().lookup(info);
			} catch (NameNotFoundException e) {
				return null;
			}
		}
	}

	private final String name;
	private final String modelType;
	private final Library library = new Library();
	private final Object defaultFamily = new Object()
	{
		public String toString()
		{
			return name + " default family";
		}
	};

	ApplicationContext(String name, String modelType)
	{
		this.name = name;
		this.modelType = modelType;
	}

	public String getName()
	{
		return name;
	}

	public RemoteInfo createRemoteInfo(String name)
	{
		return new DefaultRemoteInfo(name);
	}

	public Library getLibrary()
	{
		return library;
	}

	/**
	 * Returns the family abeans of this application belong to unless they are
	 * given another parent.
	 */
	public Object getDefaultFamily()
	{
		return defaultFamily;
	}

	public String toString()
	{
		return name + " (" + modelType + ")";
	}
}
