// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.pluggable.simulator.Simulator;

import javax.naming.Name;

/**
 * Utilities of property groups.
 */
public class PropertyGroupUtilities
{
	/**
	 * Returns the commands the property groups of a device type have.
	 */
	public static String[] getPropertyGroupCommandNames(Name type)
	{
		return Simulator.getInstance().getCommandNames(type.toString());
	}
}
