/*
 * Keeps at most one adapter per property in a map, with each method holding the factory's lock.
 * Creating an adapter registers it, looking up an unknown property throws, and release or clear
 * detach adapters from their properties.
 */
package com.selbedor.abeans.adapters;

import abeans.datatypes.TypelessProperty;

import com.selbedor.util.CommonException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Adapter factory keeping one <code>TypelessPropertyAdapter</code> per property.
 */
public class DefaultAdapterFactory implements AdapterFactory
{
	private final Map<TypelessProperty, TypelessPropertyAdapter> adapters = new HashMap<TypelessProperty, TypelessPropertyAdapter>();

	public synchronized TypelessPropertyAdapter createDataSource(TypelessProperty property) throws CommonException
	{
		TypelessPropertyAdapter adapter = new TypelessPropertyAdapter(property);
		adapters.put(property, adapter);
		return adapter;
	}

	public synchronized TypelessPropertyAdapter getDataSource(TypelessProperty property) throws CommonException
	{
		TypelessPropertyAdapter adapter = adapters.get(property);
		if (adapter == null) {
			throw new CommonException("No data source for " + property + ".");
		}
		return adapter;
	}

	public synchronized void releaseDataSource(TypelessPropertyAdapter adapter)
	{
		// Callers pass null when the data source could not be found; there is nothing to release.
		if (adapter == null) {
			return;
		}
		// The two-argument remove drops the entry only while it still maps to this adapter. An
		// adapter that a later create replaced therefore leaves the newer one registered.
		adapters.remove(adapter.getProperty(), adapter);
		adapter.release();
	}

	/**
	 * Releases all data sources.
	 */
	public synchronized void clear()
	{
		for (Iterator<TypelessPropertyAdapter> i = adapters.values().iterator(); i.hasNext();) {
			i.next().release();
		}
		adapters.clear();
	}
}
