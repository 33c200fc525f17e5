package com.selbedor.gui.components.table;

/**
 * The model a <code>TableRow</code> reports its changes to.
 */
public interface TableRowModel
{
	/**
	 * Tells that the value in column <code>index</code> of <code>row</code> changed; an
	 * index of -1 means the whole row.
	 */
	public void fireRowUpdate(TableRow row, int index);
}
