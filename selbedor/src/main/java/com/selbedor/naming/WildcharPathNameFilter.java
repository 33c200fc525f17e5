package com.selbedor.naming;

import com.selbedor.util.WildcharMatcher;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * Accepts entries whose name matches a path mask. The mask is split at <code>/</code> into parts
 * that are matched against the components of the name: <code>**</code> stands for any number of
 * components (also none), any other part is a wildcard pattern for one component, in which
 * <code>*</code> stands for any run of characters and <code>?</code> for one character. So
 * <code>**</code> accepts every name, <code>PS*&#47;*</code> the children of the entries
 * <code>PS...</code> at the top.
 * <p>
 * An entry bound to a <code>Context</code> is also accepted when names below it can still match,
 * so that a tree using this filter can be browsed down to the matching entries.
 */
public class WildcharPathNameFilter implements SearchFilter
{
	/**
	 * The parts of the mask.
	 */
	private String[] mask;

	/**
	 * Constructs the filter.
	 *
	 * @param matchString the mask.
	 */
	public WildcharPathNameFilter(String matchString)
	{
		setMatchString(matchString);
	}

	/**
	 * Sets the mask; it is used from the next call of <code>isAcceptable</code> on.
	 *
	 * @param matchString the mask.
	 */
	public synchronized void setMatchString(String matchString)
	{
		mask = matchString.split("/");
	}

	/**
	 * @see SearchFilter#isAcceptable(Name, Object, Attributes, SearchControls)
	 */
	public synchronized boolean isAcceptable(Name name, Object object, Attributes attributes, SearchControls controls)
	{
		return match(0, name, 0, object instanceof Context);
	}

	/**
	 * Matches the mask from part <code>m</code> on against the name from component <code>n</code>
	 * on. With <code>prefix</code> set, a name that ends before the mask does is a match.
	 */
	private boolean match(int m, Name name, int n, boolean prefix)
	{
		if (n == name.size())
		{
			if (prefix)
				return true;
			while (m < mask.length && mask[m].equals("**"))
				m++;
			return m == mask.length;
		}
		if (m == mask.length)
			return false;
		if (mask[m].equals("**"))
			return match(m + 1, name, n, prefix) || match(m, name, n + 1, prefix);
		return WildcharMatcher.match(mask[m], name.get(n)) && match(m + 1, name, n + 1, prefix);
	}
}
