package com.selbedor.gui.components.table;

/**
 * One row of an <code>ObjectTable</code>: the values shown for one object.
 */
public interface TableRow
{
	/**
	 * Returns the value in column <code>index</code>.
	 */
	public Object getValueAt(int index);

	/**
	 * Returns the number of values (columns) of this row.
	 */
	public int getValueCount();

	public boolean isValueSettable(int index);

	/**
	 * Sets the value in column <code>index</code>, as edited by the user.
	 */
	public void setValue(Object value, int index);

	/**
	 * Sets the model this row reports its updates to.
	 */
	public void setParentModel(TableRowModel model);

	public TableRowModel getParentModel();

	/**
	 * Releases the row; called when it leaves its model.
	 */
	public void destroy();
}
