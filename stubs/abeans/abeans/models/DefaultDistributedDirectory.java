// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.models.meta.AbeansDirectory;
import abeans.pluggable.DefaultRemoteInfo;
import abeans.pluggable.RemoteInfo;

import com.selbedor.naming.DirectoryContext;

import javax.naming.NamingException;

/**
 * The distributed directory of this JVM; it shows what the simulator holds.
 */
public class DefaultDistributedDirectory implements DistributedDirectory
{
	private static final DefaultDistributedDirectory directory = new DefaultDistributedDirectory();

	private AbeansDirectory initialContext;

	public static DistributedDirectory getDirectory()
	{
		return directory;
	}

	public synchronized DirectoryContext getInitialContext()
	{
		if (initialContext == null)
			try {
				initialContext = new AbeansDirectory("");
			} catch (NamingException e) {
				throw new IllegalStateException(e.toString());
			}
		return initialContext;
	}

	public RemoteInfo createRemoteInfo(String name)
	{
		return new DefaultRemoteInfo(name);
	}
}
