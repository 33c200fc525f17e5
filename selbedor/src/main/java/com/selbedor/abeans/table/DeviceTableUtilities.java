package com.selbedor.abeans.table;

import abeans.models.DefaultDistributedDirectory;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Helpers for tables and panels of devices of one type.
 */
public class DeviceTableUtilities
{
	/**
	 * Returns the names of the properties a device of the given type has: the channels the
	 * directory lists under the type.
	 * @exception NamingException when the directory does not know the type
	 */
	public static String[] getPropertyNames(Name type) throws NamingException
	{
		List names = new ArrayList();
		NamingEnumeration e = DefaultDistributedDirectory.getDirectory().getInitialContext().list(type);
		while (e.hasMore())
			names.add(((NameClassPair)e.next()).getName());
		return (String[])names.toArray(new String[names.size()]);
	}
}
