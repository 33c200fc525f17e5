// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.framework.ApplicationContext;

import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.DoubleAccess;

/**
 * A property of a simulated DoubleChannel; its values are Doubles.
 */
public class DoubleProperty extends AbstractProperty implements DoubleAccess
{
	/**
	 * Creates an unconnected property in the default family of the context.
	 */
	public DoubleProperty(ApplicationContext context)
	{
		super(context);
	}

	public Class[] getAccessTypes()
	{
		return new Class[] { DoubleAccess.class };
	}

	public void setValue(double value) throws DataExchangeException
	{
		set(Double.valueOf(value));
	}

	/**
	 * Sets the value without waiting; a failure is reported by <code>valueErrorResponse</code>.
	 */
	public void setAsynchronous(double value)
	{
		setAsynchronously(Double.valueOf(value));
	}
}
