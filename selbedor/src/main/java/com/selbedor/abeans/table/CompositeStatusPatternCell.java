package com.selbedor.abeans.table;

import abeans.datatypes.TypelessProperty;
import abeans.engine.CompletionException;

import com.selbedor.gui.components.table.cells.PatternCell;

import java.util.BitSet;

/**
 * A pattern cell that gathers several properties of a device into one status:
 * bit <i>i</i> is on while the property with composite status index <i>i</i> has a
 * non-zero value. The cell is in error while a member is in error, and in alarm
 * while a member reports an alarm severity.
 */
public class CompositeStatusPatternCell extends PatternCell
{
	private final TypelessProperty[] members;
	private final String[] descriptions;
	private final boolean[] on;
	private final Object[] alarms;

	/**
	 * @param name the name of the status column
	 * @param group the device the members belong to
	 * @param members the member properties, at their index (gaps are <code>null</code>)
	 */
	public CompositeStatusPatternCell(String name, Object group, TypelessProperty[] members)
	{
		super(name, group, 0L, null);
		this.members = members;
		descriptions = new String[members.length];
		on = new boolean[members.length];
		alarms = new Object[members.length];
	}

	/**
	 * Sets the text that names a member in the tooltip.
	 */
	public synchronized void setDescription(TypelessProperty source, String description)
	{
		int i = indexOf(source);
		if (i >= 0)
			descriptions[i] = description;
	}

	/**
	 * Takes the latest value of a member into its bit.
	 */
	public synchronized void updateValue(TypelessProperty source)
	{
		int i = indexOf(source);
		if (i < 0)
			return;
		Object v = source.getLatestReceivedValueAsObject();
		if (v instanceof BitSet)
			on[i] = !((BitSet)v).isEmpty();
		else if (v instanceof Number)
			on[i] = ((Number)v).doubleValue() != 0.0;
		else
			on[i] = Boolean.TRUE.equals(v);
		long value = 0L;
		for (int k = 0; k < on.length; k++)
			if (on[k])
				value |= 1L << k;
		setValue(Long.valueOf(value));
	}

	/**
	 * Takes the error of a member's last response: a <code>String</code> severity is an
	 * alarm, any other error an error, none clears the member.
	 */
	public synchronized void updateAlarm(TypelessProperty source, CompletionException e)
	{
		int i = indexOf(source);
		if (i < 0)
			return;
		if (e == null)
			alarms[i] = null;
		else
		{
			Object severity = e.getValue("severity");
			alarms[i] = severity instanceof String ? severity : Boolean.TRUE;
		}
		boolean error = false;
		Object severity = null;
		for (int k = 0; k < alarms.length; k++)
		{
			if (alarms[k] instanceof String && severity == null)
				severity = alarms[k];
			else if (Boolean.TRUE.equals(alarms[k]))
				error = true;
		}
		putCharacteristic("error", Boolean.valueOf(error));
		putCharacteristic("alarm", Boolean.valueOf(severity != null));
		putCharacteristic("severity", severity);
	}

	/**
	 * The tooltip names the column and each member with the state of its bit.
	 */
	public synchronized Object getCharacteristic(String name)
	{
		if (!"tooltip".equals(name))
			return super.getCharacteristic(name);
		StringBuffer sb = new StringBuffer(getIdentifier());
		String separator = ": ";
		for (int i = 0; i < members.length; i++)
		{
			if (members[i] == null)
				continue;
			sb.append(separator);
			separator = ", ";
			sb.append(descriptions[i] != null ? descriptions[i] : members[i].getUniqueName());
			sb.append(on[i] ? " on" : " off");
			if (alarms[i] != null)
				sb.append(alarms[i] instanceof String ? " (" + alarms[i] + ")" : " (error)");
		}
		return sb.toString();
	}

	protected int getWidth()
	{
		return members.length;
	}

	private int indexOf(TypelessProperty p)
	{
		for (int i = 0; i < members.length; i++)
			if (members[i] == p)
				return i;
		return -1;
	}
}
