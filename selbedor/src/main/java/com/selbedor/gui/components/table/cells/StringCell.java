/*
 * Holds a text value in a table cell; the inherited toString shows it unchanged, or empty when
 * null.
 */
package com.selbedor.gui.components.table.cells;

import java.util.Map;

/**
 * A cell holding a <code>String</code>.
 */
public class StringCell extends TableCell
{
	public StringCell(String identifier, Object dataSource, String value, Map characteristics)
	{
		// TableCell copies the characteristics into its own map, so null is allowed and later
		// changes to the argument are not seen.
		super(identifier, dataSource, value, characteristics);
	}
}
