package com.selbedor.naming;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * A group of filters that accepts an entry only if every filter in it does. An empty group
 * accepts every entry.
 */
public class ANDFilterGroup implements SearchFilter
{
	/**
	 * The filters, in the order they were added.
	 */
	private final List<SearchFilter> filters = new ArrayList<SearchFilter>();

	/**
	 * Adds a filter to the group.
	 *
	 * @param filter the filter.
	 */
	public synchronized void add(SearchFilter filter)
	{
		filters.add(filter);
	}

	/**
	 * Removes a filter from the group; a filter not in the group is ignored.
	 *
	 * @param filter the filter.
	 */
	public synchronized void remove(SearchFilter filter)
	{
		filters.remove(filter);
	}

	/**
	 * Asks the filters in turn; the first that rejects the entry decides.
	 *
	 * @see SearchFilter#isAcceptable(Name, Object, Attributes, SearchControls)
	 */
	public boolean isAcceptable(Name name, Object object, Attributes attributes, SearchControls controls) throws NamingException
	{
		SearchFilter[] f;
		synchronized (this)
		{
			f = filters.toArray(new SearchFilter[filters.size()]);
		}
		for (int i = 0; i < f.length; i++)
			if (!f[i].isAcceptable(name, object, attributes, controls))
				return false;
		return true;
	}
}
