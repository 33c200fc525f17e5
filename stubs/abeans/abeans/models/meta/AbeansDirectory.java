// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

import abeans.datatypes.DynamicValueDescriptor;
import abeans.pluggable.simulator.Entity;
import abeans.pluggable.simulator.Simulator;

import com.selbedor.naming.DirectoryContext;
import com.selbedor.naming.URIName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * A context of the directory, showing what the simulator holds when it is
 * asked: the root context lists the plug namespaces (named by their scheme,
 * e.g. <code>abeans-Simulator:</code>), a namespace its namespaces and devices
 * (contexts), a device its channels (<code>DynamicValueDescriptor</code>s,
 * including those of its type). Names are URIs or paths relative to this
 * context; a path given to the root context without scheme belongs to the
 * Simulator plug.
 */
public class AbeansDirectory extends InitialContext implements DirectoryContext, NamespaceRealization, ContextRepresentable
{
	/**
	 * The full name of this context, empty for the root.
	 */
	private final String fullName;

	public AbeansDirectory(String fullName) throws NamingException
	{
		super(true);
		this.fullName = fullName;
	}

	/**
	 * Returns the name of this context (empty for the root).
	 */
	public Name getBoundName()
	{
		return new URIName(fullName);
	}

	private String resolve(String path)
	{
		URIName n = new URIName(path);
		if (n.size() == 0)
			return fullName;
		if (fullName.length() == 0 || path.indexOf(':') > 0 && n.get(0).endsWith(":"))
			return Simulator.toFullName(path);
		return Simulator.toFullName(fullName.endsWith("/") ? fullName + path : fullName + "/" + path);
	}

	private static String toPath(Name name)
	{
		if (name instanceof URIName)
			return name.toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < name.size(); i++)
			b.append(i == 0 ? "" : "/").append(name.get(i));
		return b.toString();
	}

	private Object objectFor(String full) throws NamingException
	{
		if (full.equals(fullName))
			return this;
		Simulator s = Simulator.getInstance();
		Entity e = s.getEntity(full);
		if (e != null && !Simulator.CHANNEL.equals(e.getType()))
			return new AbeansDirectory(full);
		if (s.exists(full))
			return new DynamicValueDescriptor(full);
		throw new NameNotFoundException("'" + full + "' is not in the directory.");
	}

	public Object lookup(String name) throws NamingException
	{
		return objectFor(resolve(name));
	}

	public Object lookup(Name name) throws NamingException
	{
		return lookup(toPath(name));
	}

	/**
	 * Binds a new device of that name; the object is not used.
	 */
	public void bind(String name, Object obj) throws NamingException
	{
		String full = resolve(name);
		if (Simulator.getInstance().exists(full))
			throw new NameAlreadyBoundException("'" + full + "' is already bound.");
		Simulator.getInstance().putEntity(full, Simulator.DEVICE, null, null, null);
	}

	public void bind(Name name, Object obj) throws NamingException
	{
		bind(toPath(name), obj);
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException
	{
		List<NameClassPair> l = new ArrayList<NameClassPair>();
		for (Binding b : context(name).bindings())
			l.add(new NameClassPair(b.getName(), b.getClassName()));
		return new Enumeration<NameClassPair>(l);
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
	{
		return list(toPath(name));
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException
	{
		return new Enumeration<Binding>(context(name).bindings());
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException
	{
		return listBindings(toPath(name));
	}

	private AbeansDirectory context(String name) throws NamingException
	{
		Object o = lookup(name);
		if (!(o instanceof AbeansDirectory))
			throw new NotContextException("'" + name + "' is not a context.");
		return (AbeansDirectory)o;
	}

	/**
	 * Returns the bindings of this context, by name.
	 */
	private List<Binding> bindings() throws NamingException
	{
		Simulator s = Simulator.getInstance();
		TreeMap<String, Object> m = new TreeMap<String, Object>();
		Entity e = fullName.length() == 0 ? s.getRoot() : s.getEntity(fullName);
		if (e != null) {
			Entity[] c = e.getChildren();
			for (int i = 0; i < c.length; i++)
				if (!Simulator.CHANNEL.equals(c[i].getType()))
					m.put(e == s.getRoot() ? new URIName(c[i].getFullName()).get(0) : c[i].getName(),
						new AbeansDirectory(c[i].getFullName()));
		}
		if (fullName.length() > 0) {
			String[] c = s.getChannelNames(fullName);
			for (int i = 0; i < c.length; i++)
				m.put(c[i], new DynamicValueDescriptor(resolve(c[i])));
		}
		List<Binding> l = new ArrayList<Binding>();
		for (String n : m.keySet())
			l.add(new Binding(n, m.get(n)));
		return l;
	}

	public String toString()
	{
		return fullName;
	}

	/**
	 * An enumeration over a list.
	 */
	private static class Enumeration<T> implements NamingEnumeration<T>
	{
		private final Iterator<T> i;

		Enumeration(List<T> l)
		{
			i = l.iterator();
		}

		public boolean hasMore()
		{
			return i.hasNext();
		}

		public T next()
		{
			return i.next();
		}

		public boolean hasMoreElements()
		{
			return i.hasNext();
		}

		public T nextElement()
		{
			return i.next();
		}

		public void close()
		{
		}
	}
}
