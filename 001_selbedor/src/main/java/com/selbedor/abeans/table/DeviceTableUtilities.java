package com.selbedor.abeans.table;

import abeans.pluggable.simulator.Simulator;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Helpers for tables and panels of devices of one type.
 */
public class DeviceTableUtilities
{
	/**
	 * Returns the sorted names of the properties a device of the given type has: the channels of
	 * the type and of the types it derives from.
	 * @exception NamingException when the type is unknown
	 */
	public static String[] getPropertyNames(Name type) throws NamingException
	{
		Simulator sim = Simulator.getInstance();
		if (!sim.exists(type.toString())) {
			throw new NamingException("Unknown device type '" + type + "'.");
		}
		return sim.getChannelNames(type.toString());
	}
}
