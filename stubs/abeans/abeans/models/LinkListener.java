// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import java.util.EventListener;

/**
 * Receives the changes of the link of an abean or a property to its remote element.
 */
public interface LinkListener extends EventListener
{
	public void linkEstablished(LinkEvent event);

	public void linkLost(LinkEvent event);

	public void linkableResumed(LinkEvent event);

	public void linkableSuspended(LinkEvent event);
}
