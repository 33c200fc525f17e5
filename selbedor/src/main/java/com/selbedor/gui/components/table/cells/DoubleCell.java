package com.selbedor.gui.components.table.cells;

import java.util.IllegalFormatException;
import java.util.Map;

/**
 * A cell holding a <code>double</code>, shown with its <code>format</code> characteristic.
 */
public class DoubleCell extends TableCell
{
	public DoubleCell(String identifier, Object dataSource, double value, Map characteristics)
	{
		super(identifier, dataSource, Double.valueOf(value), characteristics);
	}

	public String toString()
	{
		return format(this);
	}

	/**
	 * Formats the value of a number cell with its <code>format</code> characteristic
	 * (a <code>printf</code> pattern); a value the pattern does not fit is shown plain.
	 */
	static String format(TableCell cell)
	{
		Object value = cell.getValue();
		Object format = cell.getCharacteristic("format");
		if (value == null)
			return "";
		if (format != null)
		{
			try
			{
				return String.format(format.toString(), value);
			}
			catch (IllegalFormatException e)
			{
			}
		}
		return value.toString();
	}
}
