// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import java.util.EventObject;

/**
 * Reports a new connection state of an abean, the source.
 */
public class ConnectionEvent extends EventObject
{
	public ConnectionEvent(Object source)
	{
		super(source);
	}
}
