package com.selbedor.gui.components.table.cells;

/**
 * A named action that can be run on the data source of a cell.
 */
public interface Command
{
	public String getName();

	/**
	 * Runs the command for the given cell.
	 */
	public void execute(TableCell originator) throws CommandException;
}
