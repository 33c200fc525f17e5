package com.selbedor.naming;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/**
 * A name of URI form, <code>scheme:///path/to/element</code>. Its components are
 * the scheme (with its colon, e.g. <code>abeans-Simulator:</code>), if the name
 * has one, and then the segments of the path; so a name built by adding these
 * components one by one equals the parsed one.
 */
public class URIName extends CompositeName
{
	/**
	 * Creates a name from its string form, e.g. <code>abeans-Simulator:///PS1/current</code>
	 * or <code>PS1/current</code>; any number of slashes may follow the scheme.
	 */
	public URIName(String name)
	{
		try {
			int i = schemeLength(name);
			if (i > 0) {
				add(name.substring(0, i));
				name = name.substring(i);
			}
			String[] s = splitPath(name);
			for (int k = 0; k < s.length; k++)
				add(s[k]);
		} catch (InvalidNameException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Returns the length of the scheme of <code>s</code> including its colon, 0 if
	 * <code>s</code> has none.
	 */
	private static int schemeLength(String s)
	{
		int i = s.indexOf(':');
		return i > 0 && s.substring(0, i).matches("[A-Za-z][A-Za-z0-9+.-]*") ? i + 1 : 0;
	}

	/**
	 * Splits a path into its non-empty segments.
	 */
	public static String[] splitPath(String path)
	{
		ArrayList<String> l = new ArrayList<String>();
		String[] s = path.split("/");
		for (int i = 0; i < s.length; i++)
			if (s[i].length() > 0)
				l.add(s[i]);
		return l.toArray(new String[l.size()]);
	}

	/**
	 * Returns this name as a URI.
	 */
	public URI toURI() throws URISyntaxException
	{
		return new URI(toString());
	}

	/**
	 * Returns the URI form: <code>scheme:///segment/segment</code>.
	 */
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		int i = 0;
		if (size() > 0 && schemeLength(get(0)) == get(0).length())
			b.append(get(i++)).append("///");
		for (int j = i; j < size(); j++) {
			if (j > i)
				b.append('/');
			b.append(get(j));
		}
		return b.toString();
	}

	public Object clone()
	{
		URIName n = new URIName("");
		try {
			n.addAll(this);
		} catch (InvalidNameException e) {
			throw new IllegalStateException(e.toString());
		}
		return n;
	}
}
