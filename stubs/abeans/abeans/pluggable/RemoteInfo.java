// Stand-in for the Abeans control-system client library (abeans.pluggable).
package abeans.pluggable;

import javax.naming.Name;

/**
 * The name of a remote element, <code>abeans-&lt;Plug&gt;:///&lt;remote name&gt;</code>.
 */
public interface RemoteInfo extends Name
{
	/**
	 * Returns the full name, e.g. <code>abeans-Simulator:///PS1/current</code>.
	 */
	public String getName();

	/**
	 * Returns the name the plug knows the element by, e.g. <code>PS1/current</code>.
	 */
	public String getRemoteName();
}
