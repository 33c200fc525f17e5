package com.selbedor.gui.components.introspection;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Table that edits a list of parameters, shown by a {@link PropertiesTableModel}. An edit in
 * progress is committed when the table loses the focus, so that a button pressed next reads it.
 */
public class ParametersTable extends JTable
{
	/**
	 * Creates an empty parameters table.
	 */
	public ParametersTable()
	{
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
}
