package com.selbedor.gui.components.table.cells;

import java.util.Map;

/**
 * A cell holding a bit pattern as a <code>long</code>, shown as binary digits; with a
 * <code>mask</code> characteristic only as many digits as the mask spans are shown.
 */
public class PatternCell extends TableCell
{
	public PatternCell(String identifier, Object dataSource, long value, Map characteristics)
	{
		super(identifier, dataSource, Long.valueOf(value), characteristics);
	}

	public String toString()
	{
		Object value = getValue();
		if (!(value instanceof Long))
			return value == null ? "" : value.toString();
		return toBinary(((Long)value).longValue(), getWidth());
	}

	/**
	 * Returns the number of bits shown.
	 */
	protected int getWidth()
	{
		Object mask = getCharacteristic("mask");
		if (mask instanceof Long && ((Long)mask).longValue() != -1)
			return 64 - Long.numberOfLeadingZeros(((Long)mask).longValue());
		return 0;
	}

	/**
	 * Returns the binary digits of <code>value</code>, padded with zeros to <code>width</code>.
	 */
	protected static String toBinary(long value, int width)
	{
		StringBuffer sb = new StringBuffer(Long.toBinaryString(value));
		while (sb.length() < width)
			sb.insert(0, '0');
		return sb.toString();
	}
}
