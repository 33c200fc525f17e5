// Stand-in for the Abeans control-system client library (abeans.datatypes).
package abeans.datatypes;

import com.selbedor.datatypes.ObjectAccess;

/**
 * A property whose value is an Object. The simulator has no such channels, so no property of
 * a property group is one.
 */
public interface ObjectProperty extends TypelessProperty, ObjectAccess
{
	/**
	 * Sets the value without waiting; a failure is reported by <code>valueErrorResponse</code>.
	 */
	public void setAsynchronous(Object value);
}
