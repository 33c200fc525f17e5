package com.selbedor.gui.components.table.cells;

import java.util.Map;

/**
 * The cell naming a device; it carries the commands the device can run.
 */
public class DeviceCell extends TableCell
{
	private final Command[] commands;

	/**
	 * @param commands the device's commands, <code>null</code> if it has none
	 */
	public DeviceCell(String identifier, Object dataSource, Map characteristics, Command[] commands)
	{
		super(identifier, dataSource, identifier, characteristics);
		this.commands = commands;
	}

	public Command[] getCommands()
	{
		return commands;
	}
}
