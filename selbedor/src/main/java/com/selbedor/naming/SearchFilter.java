package com.selbedor.naming;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * Decides whether a directory entry is accepted by a search.
 */
public interface SearchFilter
{
	/**
	 * Returns <code>true</code> if the entry bound under <code>name</code> is accepted.
	 */
	public boolean isAcceptable(Name name, Object object, Attributes attributes, SearchControls controls) throws NamingException;
}
