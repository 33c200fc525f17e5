package com.selbedor.gui.components.table.cells;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a <code>TableCell</code>: its value as text, its state as colours
 * (error red, alarm orange, timeout yellow, suspended grey text) and its
 * <code>tooltip</code> characteristic, followed by the state, as tooltip.
 * Other values are shown as plain text.
 */
public class CellValueRenderer extends DefaultTableCellRenderer
{
	public static final Color ERROR = new Color(255, 120, 120);
	public static final Color ALARM = new Color(255, 180, 60);
	public static final Color TIMEOUT = new Color(255, 255, 150);
	public static final Color SUSPENDED = Color.gray;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// Clears the colours kept from the last cell, so the table's own colours apply.
		setForeground(null);
		setBackground(null);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(value instanceof DoubleCell || value instanceof LongCell
			? SwingConstants.RIGHT : SwingConstants.LEFT);
		setToolTipText(null);
		if (!(value instanceof TableCell))
			return this;

		TableCell cell = (TableCell)value;
		Object tip = cell.getCharacteristic("tooltip");
		StringBuffer sb = new StringBuffer(tip == null ? cell.getIdentifier() : tip.toString());
		Color background = null;
		if (cell.isFlagSet("error"))
		{
			background = ERROR;
			sb.append(" (ERROR)");
		}
		else if (cell.isFlagSet("alarm"))
		{
			background = ALARM;
			Object severity = cell.getCharacteristic("severity");
			sb.append(severity == null ? " (ALARM)" : " (ALARM: " + severity + ")");
		}
		if (cell.isFlagSet("timeout"))
		{
			if (background == null)
				background = TIMEOUT;
			sb.append(" (TIMEOUT)");
		}
		if (cell.isSuspended())
		{
			super.setForeground(SUSPENDED);
			if (sb.indexOf("SUSPENDED") < 0)
				sb.append(" (SUSPENDED)");
		}
		if (background != null && !isSelected)
			super.setBackground(background);
		setToolTipText(sb.toString());
		return this;
	}
}
