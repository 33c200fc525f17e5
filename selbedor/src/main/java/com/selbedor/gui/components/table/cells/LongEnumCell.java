package com.selbedor.gui.components.table.cells;

import java.util.Map;

/**
 * A cell holding a <code>long</code> that names one of up to 16 states; the state whose
 * <code>stateValue&lt;k&gt;</code> equals the value is shown by its
 * <code>stateDescription&lt;k&gt;</code>.
 */
public class LongEnumCell extends TableCell
{
	public LongEnumCell(String identifier, Object dataSource, long value, Map characteristics)
	{
		super(identifier, dataSource, Long.valueOf(value), characteristics);
	}

	public String toString()
	{
		Object value = getValue();
		if (value == null)
			return "";
		for (int k = 0; k < 16; k++)
		{
			Object state = getCharacteristic("stateValue" + k);
			Object description = getCharacteristic("stateDescription" + k);
			if (state != null && description != null && state.toString().equals(value.toString()))
				return description.toString();
		}
		return value.toString();
	}
}
