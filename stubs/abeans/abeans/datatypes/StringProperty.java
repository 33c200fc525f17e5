// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import com.selbedor.datatypes.StringAccess;

/**
 * A property whose value is a String. The simulator has no such channels, so no property of
 * a property group is one.
 */
public interface StringProperty extends TypelessProperty, StringAccess
{
	/**
	 * Sets the value without waiting; a failure is reported by <code>valueErrorResponse</code>.
	 */
	public void setAsynchronous(String value);
}
