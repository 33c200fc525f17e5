package com.selbedor.gui.navigator;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Shows an entry by its name, and takes a typed text as a name relative to the root context.
 */
public class DefaultDirectoryHelper implements DirectoryHelper
{
	/**
	 * Returns the name of the entry.
	 *
	 * @see DirectoryHelper#bindingToString(Context, Binding)
	 */
	public String bindingToString(Context root, Binding element)
	{
		return element.getName();
	}

	/**
	 * Returns a relative binding of the name to what it is bound to in the root context. A name
	 * that cannot be looked up (or no root) gives a binding to <code>null</code>, so a name
	 * unknown to the directory can still be selected.
	 *
	 * @see DirectoryHelper#stringToBinding(Context, String)
	 */
	public Binding stringToBinding(Context root, String name)
	{
		Object o = null;
		if (root != null)
		{
			try
			{
				o = root.lookup(name);
			} catch (NamingException e)
			{
				// not in the directory: the binding carries the name alone
			}
		}
		return new Binding(name, o == null ? null : o.getClass().getName(), o, true);
	}
}
