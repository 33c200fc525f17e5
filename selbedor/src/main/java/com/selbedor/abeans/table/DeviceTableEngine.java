package com.selbedor.abeans.table;

import abeans.datatypes.TypelessProperty;
import abeans.models.DirectoryUtilities;
import abeans.models.PropertyGroup;

import com.selbedor.abeans.displayers.DisplayerUtilities;
import com.selbedor.gui.components.ObjectTableModel;
import com.selbedor.gui.components.table.TableRow;
import com.selbedor.gui.components.table.cells.TableCell;
import com.selbedor.gui.core.CosyApplicationPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Makes the rows and columns of a device table. The columns follow the device
 * type: an optional selection column, the device column, then one column for
 * each channel of the type, except channels with the display hint
 * <code>DisplayHint.hide</code>; channels with a
 * <code>DisplayHint.compositeStatus.name</code> share one composite status
 * column of that name, at the bit their <code>DisplayHint.compositeStatus.index</code> names.
 */
public class DeviceTableEngine implements ObjectTableModel.ObjectTableEngine
{
	private boolean rowsSelectable;
	private CosyApplicationPanel parent;
	private String[] propertyNames = new String[0];
	private String[] columnNames = new String[0];
	// property name to composite column name and bit index
	private final Map compositeNames = new HashMap();
	private final Map compositeIndexes = new HashMap();
	private final Map rows = new HashMap();

	/**
	 * Sets the device type and reads the names of its properties and columns.
	 */
	public synchronized void setDeviceType(Name type)
	{
		List properties = new ArrayList();
		List columns = new ArrayList();
		compositeNames.clear();
		compositeIndexes.clear();
		if (type != null)
		{
			String[] channels = new String[0];
			try
			{
				channels = DeviceTableUtilities.getPropertyNames(type);
			}
			catch (NamingException e)
			{
				reportException(e, "Failed to read the properties of type '" + type + "'.");
			}
			for (int i = 0; i < channels.length; i++)
			{
				String channel = type + "/" + channels[i];
				Object composite = DirectoryUtilities.getDefaultCharacteristicValue(channel, DisplayerUtilities.COMPOSITE_STATUS_NAME);
				if (composite != null)
				{
					// a hidden member of a composite still feeds its column
					properties.add(channels[i]);
					compositeNames.put(channels[i], composite.toString());
					compositeIndexes.put(channels[i], Integer.valueOf(DirectoryUtilities.getDefaultCharacteristicValue(
						channel, DisplayerUtilities.COMPOSITE_STATUS_INDEX).toString()));
					if (!columns.contains(composite.toString()))
						columns.add(composite.toString());
				}
				else if (!"true".equals(String.valueOf(DirectoryUtilities.getDefaultCharacteristicValue(channel, DisplayerUtilities.HIDE))))
				{
					properties.add(channels[i]);
					columns.add(channels[i]);
				}
			}
		}
		propertyNames = (String[])properties.toArray(new String[properties.size()]);
		columnNames = (String[])columns.toArray(new String[columns.size()]);
	}

	/**
	 * Returns the names of the properties a row listens to.
	 */
	public synchronized String[] getPropertyNames()
	{
		return propertyNames;
	}

	/**
	 * Returns the names of the value columns (property or composite status names).
	 */
	public synchronized String[] getColumnNames()
	{
		return columnNames;
	}

	/**
	 * Returns a new composite status cell for the column, holding the group's members of it.
	 */
	public synchronized TableCell getCompositeStatusCell(String columnName, PropertyGroup group)
	{
		int width = 0;
		for (int i = 0; i < propertyNames.length; i++)
			if (columnName.equals(compositeNames.get(propertyNames[i])))
				width = Math.max(width, ((Integer)compositeIndexes.get(propertyNames[i])).intValue() + 1);
		TypelessProperty[] members = new TypelessProperty[width];
		for (int i = 0; i < propertyNames.length; i++)
			if (columnName.equals(compositeNames.get(propertyNames[i])))
				members[((Integer)compositeIndexes.get(propertyNames[i])).intValue()] = group.get(propertyNames[i]);
		return new CompositeStatusPatternCell(columnName, group, members);
	}

	public void setRowsSelectable(boolean rowsSelectable)
	{
		this.rowsSelectable = rowsSelectable;
	}

	public boolean isRowsSelectable()
	{
		return rowsSelectable;
	}

	public void setParent(CosyApplicationPanel parent)
	{
		this.parent = parent;
	}

	/**
	 * Reports to the parent's application, or to standard error without one.
	 */
	public void reportException(Exception e, String message)
	{
		if (parent != null && parent.getApplication() != null)
		{
			parent.getApplication().reportException(e, message);
			return;
		}
		System.err.println(message);
		e.printStackTrace();
	}

	/**
	 * Returns the row of a device group, <code>null</code> if it has none.
	 */
	public synchronized TableRow getTableRow(Object group)
	{
		return (TableRow)rows.get(group);
	}

	public synchronized TableRow createTableRow(Object group)
	{
		TableRow row = new DeviceTableRow((PropertyGroup)group, this);
		rows.put(group, row);
		return row;
	}

	public synchronized TableRow removeTableRow(Object group)
	{
		return (TableRow)rows.remove(group);
	}

	public int getColumnCount()
	{
		return getColumnNames().length + (rowsSelectable ? 2 : 1);
	}

	/**
	 * Names the columns: "" for the selection column, "Device", then the value columns.
	 */
	public String getColumnName(int column)
	{
		if (rowsSelectable && column-- == 0)
			return "";
		return column == 0 ? "Device" : getColumnNames()[column - 1];
	}

	public Class getColumnClass(int column)
	{
		return rowsSelectable && column == 0 ? Boolean.class : TableCell.class;
	}
}
