// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import abeans.framework.ApplicationContext;

import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.LongAccess;

/**
 * A property of a simulated LongChannel; its values are Longs.
 */
public class LongProperty extends AbstractProperty implements LongAccess
{
	/**
	 * Creates an unconnected property in the default family of the context.
	 */
	public LongProperty(ApplicationContext context)
	{
		super(context);
	}

	public Class[] getAccessTypes()
	{
		return new Class[] { LongAccess.class };
	}

	public void setValue(long value) throws DataExchangeException
	{
		set(Long.valueOf(value));
	}

	/**
	 * Sets the value without waiting; a failure is reported by <code>valueErrorResponse</code>.
	 */
	public void setAsynchronous(long value)
	{
		setAsynchronously(Long.valueOf(value));
	}
}
