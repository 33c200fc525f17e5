// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import java.util.EventListener;

/**
 * Receives the connection states of an abean, one method per state.
 */
public interface ConnectionListener extends EventListener
{
	/**
	 * The abean got a new remote info and is not connected.
	 */
	public void connectableInitialState(ConnectionEvent event);

	public void connectableConnecting(ConnectionEvent event);

	/**
	 * The abean is connected and linked.
	 */
	public void connectableReady(ConnectionEvent event);

	/**
	 * The remote element the abean should connect to does not exist.
	 */
	public void connectableConnectionFailed(ConnectionEvent event);

	public void connectableDisconnecting(ConnectionEvent event);

	/**
	 * The abean is disconnected.
	 */
	public void connectableDestroyed(ConnectionEvent event);
}
