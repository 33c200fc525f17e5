package com.selbedor.gui.components.table.cells;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One cell of a table row: a value read from a data source, the time it was
 * read and the characteristics that describe it (display name, units, format,
 * and the state flags <code>suspended</code>, <code>error</code>,
 * <code>alarm</code> and <code>timeout</code>, and the <code>tooltip</code>).
 */
public class TableCell
{
	private final String identifier;
	private final Object dataSource;
	private Object value;
	private long timestamp;
	private final Map characteristics = Collections.synchronizedMap(new HashMap());
	private final List supported = new ArrayList();

	/**
	 * Creates a cell.
	 * @param identifier name of the cell, usually the unique name of its data source
	 * @param dataSource the object the value comes from
	 * @param value the initial value
	 * @param characteristics initial characteristics, may be <code>null</code>
	 */
	public TableCell(String identifier, Object dataSource, Object value, Map characteristics)
	{
		this.identifier = identifier;
		this.dataSource = dataSource;
		this.value = value;
		if (characteristics != null)
			this.characteristics.putAll(characteristics);
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public Object getDataSource()
	{
		return dataSource;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public Object getCharacteristic(String name)
	{
		return characteristics.get(name);
	}

	public void putCharacteristic(String name, Object value)
	{
		characteristics.put(name, value);
	}

	public void putAllCharacteristics(Map map)
	{
		characteristics.putAll(map);
	}

	/**
	 * Returns the names of the characteristics this cell wants from its data source.
	 */
	public synchronized String[] getSupportedCharacteristics()
	{
		return (String[])supported.toArray(new String[supported.size()]);
	}

	public synchronized void addSupportedCharacteristic(String name)
	{
		if (!supported.contains(name))
			supported.add(name);
	}

	/**
	 * Returns <code>true</code> while the characteristic <code>suspended</code> is set.
	 */
	public boolean isSuspended()
	{
		return Boolean.TRUE.equals(characteristics.get("suspended"));
	}

	/**
	 * Returns <code>true</code> if the characteristic of that name is <code>Boolean.TRUE</code>.
	 */
	public boolean isFlagSet(String name)
	{
		return Boolean.TRUE.equals(characteristics.get(name));
	}

	/**
	 * Returns the value as shown in a table.
	 */
	public String toString()
	{
		return value == null ? "" : value.toString();
	}
}
