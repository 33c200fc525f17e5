package com.selbedor.gui.navigator;

import com.selbedor.naming.SearchFilter;
import com.selbedor.util.ListenerList;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.NamingException;

/**
 * Holds the selected directory entries, each name at most once, in the order they were selected,
 * and tells its listeners about every change.
 */
public class SelectorBean
{
	/**
	 * The selected entries.
	 */
	private final List<Binding> selected = new ArrayList<Binding>();

	/**
	 * The listeners.
	 */
	private final ListenerList listeners = new ListenerList(SelectorListener.class);

	/**
	 * The filter deciding which entries are acceptable, <code>null</code> for all.
	 */
	private SearchFilter filter;

	/**
	 * Returns the selected entries.
	 *
	 * @return the entries, in the order they were selected.
	 */
	public synchronized Binding[] getSelectedElements()
	{
		return selected.toArray(new Binding[selected.size()]);
	}

	/**
	 * Sets the filter <code>isAcceptable</code> asks.
	 *
	 * @param filter the filter, <code>null</code> to accept all entries.
	 */
	public synchronized void setFilter(SearchFilter filter)
	{
		this.filter = filter;
	}

	/**
	 * Tells if the filter accepts an entry, given by its name (parsed as a composite name) and
	 * bound object. The adding methods do not ask this.
	 *
	 * @param b the entry.
	 * @return <code>true</code> if there is no filter or it accepts the entry; <code>false</code>
	 * also when the name cannot be parsed or the filter fails.
	 */
	public boolean isAcceptable(Binding b)
	{
		SearchFilter f;
		synchronized (this)
		{
			f = filter;
		}
		if (f == null)
			return true;
		try
		{
			return f.isAcceptable(new CompositeName(b.getName()), b.getObject(), null, null);
		} catch (NamingException e)
		{
			return false;
		}
	}

	/**
	 * Adds an entry to the selection, unless an entry of that name is selected already.
	 *
	 * @param b the entry.
	 */
	public void addToSelected(Binding b)
	{
		addToSelected(new Binding[] {b});
	}

	/**
	 * Adds entries to the selection, skipping names already selected. Listeners are told once, with
	 * the entries that were added.
	 *
	 * @param b the entries.
	 */
	public void addToSelected(Binding[] b)
	{
		List<Binding> added = new ArrayList<Binding>();
		synchronized (this)
		{
			for (int i = 0; i < b.length; i++)
			{
				if (indexOf(b[i].getName()) < 0)
				{
					selected.add(b[i]);
					added.add(b[i]);
				}
			}
		}
		if (!added.isEmpty())
			fire(added.toArray(new Binding[added.size()]), true);
	}

	/**
	 * Removes the entry of the same name from the selection.
	 *
	 * @param b the entry.
	 */
	public void removeFromSelected(Binding b)
	{
		removeFromSelected(new Binding[] {b});
	}

	/**
	 * Removes the entries of the same names from the selection. Listeners are told once, with the
	 * entries that were removed, as they were held.
	 *
	 * @param b the entries.
	 */
	public void removeFromSelected(Binding[] b)
	{
		List<Binding> removed = new ArrayList<Binding>();
		synchronized (this)
		{
			for (int i = 0; i < b.length; i++)
			{
				int j = indexOf(b[i].getName());
				if (j >= 0)
					removed.add(selected.remove(j));
			}
		}
		if (!removed.isEmpty())
			fire(removed.toArray(new Binding[removed.size()]), false);
	}

	/**
	 * Empties the selection.
	 */
	public void removeAllSelected()
	{
		Binding[] removed;
		synchronized (this)
		{
			removed = getSelectedElements();
			selected.clear();
		}
		if (removed.length > 0)
			fire(removed, false);
	}

	/**
	 * Adds a listener.
	 *
	 * @param l the listener.
	 */
	public void addSelectorListener(SelectorListener l)
	{
		listeners.add(l);
	}

	/**
	 * Removes a listener.
	 *
	 * @param l the listener.
	 */
	public void removeSelectorListener(SelectorListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Returns the index of the selected entry with the name, or -1.
	 */
	private int indexOf(String name)
	{
		for (int i = 0; i < selected.size(); i++)
			if (selected.get(i).getName().equals(name))
				return i;
		return -1;
	}

	/**
	 * Tells the listeners; an exception from one is printed and the others are still told.
	 */
	private void fire(Binding[] elements, boolean selection)
	{
		SelectorEvent se = new SelectorEvent(this, elements);
		SelectorListener[] l = (SelectorListener[])listeners.toArray();
		for (int i = 0; i < l.length; i++)
		{
			try
			{
				if (selection)
					l[i].elementsSelected(se);
				else
					l[i].elementsDeselected(se);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
