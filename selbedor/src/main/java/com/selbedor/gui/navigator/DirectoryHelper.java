package com.selbedor.gui.navigator;

import javax.naming.Binding;
import javax.naming.Context;

/**
 * Converts between directory entries and the text the navigator shows and takes.
 */
public interface DirectoryHelper
{
	/**
	 * Returns the text shown for an entry.
	 *
	 * @param root the root context of the navigator, may be <code>null</code>.
	 * @param element the entry.
	 * @return the text.
	 */
	public String bindingToString(Context root, Binding element);

	/**
	 * Returns the entry for a text typed by the user.
	 *
	 * @param root the root context of the navigator, may be <code>null</code>.
	 * @param name the text.
	 * @return the entry.
	 */
	public Binding stringToBinding(Context root, String name);
}
