// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import java.util.EventObject;

/**
 * Reports a change of the link of an abean or a property to its remote element; the source
 * is that abean or property.
 */
public class LinkEvent extends EventObject
{
	public LinkEvent(Object source)
	{
		super(source);
	}
}
