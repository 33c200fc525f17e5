package com.selbedor.gui.components.table.cells;

/**
 * Thrown when a command cannot be run for a cell.
 */
public class CommandException extends Exception
{
	/**
	 * @param originator the cell the command was run for
	 * @param command the command
	 */
	public CommandException(TableCell originator, Command command, String message, Throwable cause)
	{
		super(message, cause);
	}
}
