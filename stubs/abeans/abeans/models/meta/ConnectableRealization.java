// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * An element an abean can connect to.
 */
public interface ConnectableRealization
{
	/**
	 * Returns the name an abean connects with, e.g. <code>abeans-Simulator:///PS1/current</code>.
	 */
	public String getConnectionString();
}
