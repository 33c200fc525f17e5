// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.pluggable.RemoteInfo;

import com.selbedor.naming.DirectoryContext;

/**
 * The directory of the remote elements the application can reach.
 */
public interface DistributedDirectory
{
	/**
	 * Returns the root context: its children are the plug namespaces.
	 */
	public DirectoryContext getInitialContext();

	public RemoteInfo createRemoteInfo(String name);
}
