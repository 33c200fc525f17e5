// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.engine.Request;

import com.selbedor.datatypes.AbstractDynamicValueEvent;

/**
 * Reports a value of a property, or the failure to read or set it, with the request that
 * produced it.
 */
public class DynamicValueEvent extends AbstractDynamicValueEvent
{
	private final Request request;

	public DynamicValueEvent(TypelessProperty source, Request request)
	{
		super(source);
		this.request = request;
	}

	public Request getRequest()
	{
		return request;
	}

	public TypelessProperty getProperty()
	{
		return (TypelessProperty)getSource();
	}
}
