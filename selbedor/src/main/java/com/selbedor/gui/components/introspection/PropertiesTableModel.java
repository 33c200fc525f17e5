package com.selbedor.gui.components.introspection;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of named, typed property values: one row per property, with its name and its
 * value. Only values are editable; an edited value is converted to the property's type.
 */
public class PropertiesTableModel extends AbstractTableModel
{
	private String[] names;
	private Class[] types;
	private Object[] values;

	/**
	 * Creates a model of the given properties; the three arrays run in parallel.
	 * @param names the property names
	 * @param types the property types
	 * @param values the property values, changed in place by editing
	 */
	public PropertiesTableModel(String[] names, Class[] types, Object[] values)
	{
		this.names = names;
		this.types = types;
		this.values = values;
	}

	public int getRowCount()
	{
		return names.length;
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int column)
	{
		return column == 0 ? "Name" : "Value";
	}

	public Object getValueAt(int row, int column)
	{
		return column == 0 ? names[row] : values[row];
	}

	public boolean isCellEditable(int row, int column)
	{
		return column == 1;
	}

	/**
	 * Sets a value; text is converted to the property's type through its
	 * <code>valueOf(String)</code>. Text that does not convert leaves the value as it was.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		if (value instanceof String && types[row] != String.class) {
			try {
				value = types[row].getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { ((String)value).trim() });
			} catch (Exception e) {
				return;
			}
		}
		values[row] = value;
		fireTableCellUpdated(row, column);
	}

	/**
	 * Returns the property values, with the edits made so far.
	 * @return the values, in the order of the names
	 */
	public Object[] getPropertyValues()
	{
		return values;
	}
}
