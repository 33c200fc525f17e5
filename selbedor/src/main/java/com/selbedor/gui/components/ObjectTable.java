package com.selbedor.gui.components;

import com.selbedor.gui.components.table.cells.CellValueEditor;
import com.selbedor.gui.components.table.cells.CellValueRenderer;
import com.selbedor.gui.components.table.cells.TableCell;

import javax.swing.JTable;

/**
 * Table that shows <code>TableCell</code>s with their state and tooltip and
 * lets settable cells be edited (see <code>ObjectTableModel</code>).
 */
public class ObjectTable extends JTable
{
	public ObjectTable()
	{
		super();
		setDefaultRenderer(TableCell.class, new CellValueRenderer());
		setDefaultEditor(TableCell.class, new CellValueEditor());
		// The popup of the table also opens below the last row.
		setFillsViewportHeight(true);
	}
}
