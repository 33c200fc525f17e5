// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.pluggable.simulator.Simulator;

/**
 * Utilities of the distributed directory.
 */
public class DirectoryUtilities
{
	/**
	 * Sets the default value of a characteristic of the channel <code>name</code>;
	 * the properties of that channel (and, for a type's channel, of every device of
	 * that type) report it.
	 */
	public static void putDefaultCharacteristicValue(String name, String characteristic, String value)
	{
		Simulator.getInstance().putCharacteristic(name, characteristic, value);
	}

	/**
	 * Returns the value of a characteristic of the channel <code>name</code>,
	 * <code>null</code> if it has none.
	 */
	public static Object getDefaultCharacteristicValue(String name, String characteristic)
	{
		return Simulator.getInstance().getCharacteristics(name).get(characteristic);
	}
}
