package com.selbedor.gui.components.table.cells;

import java.util.Map;

/**
 * A cell holding a <code>long</code>, shown with its <code>format</code> characteristic.
 */
public class LongCell extends TableCell
{
	public LongCell(String identifier, Object dataSource, long value, Map characteristics)
	{
		super(identifier, dataSource, Long.valueOf(value), characteristics);
	}

	public String toString()
	{
		return DoubleCell.format(this);
	}
}
