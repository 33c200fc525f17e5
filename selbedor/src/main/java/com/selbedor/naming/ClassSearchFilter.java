package com.selbedor.naming;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * Accepts entries by the class of their bound object: with <code>allowed</code>
 * set only objects of the given classes (or their subclasses), otherwise only
 * objects of other classes. An entry bound to nothing is never accepted.
 */
public class ClassSearchFilter implements SearchFilter
{
	/**
	 * The classes.
	 */
	private final Class[] classes;

	/**
	 * Whether objects of the classes are accepted or rejected.
	 */
	private final boolean allowed;

	/**
	 * Constructs the filter.
	 *
	 * @param classes the classes.
	 * @param allowed <code>true</code> to accept objects of the classes, <code>false</code> to
	 * reject them.
	 */
	public ClassSearchFilter(Class[] classes, boolean allowed)
	{
		this.classes = classes;
		this.allowed = allowed;
	}

	/**
	 * @see SearchFilter#isAcceptable(Name, Object, Attributes, SearchControls)
	 */
	public boolean isAcceptable(Name name, Object object, Attributes attributes, SearchControls controls)
	{
		if (object == null)
			return false;
		for (int i = 0; i < classes.length; i++)
			if (classes[i].isInstance(object))
				return allowed;
		return !allowed;
	}
}
