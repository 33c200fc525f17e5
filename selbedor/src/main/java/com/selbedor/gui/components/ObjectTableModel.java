package com.selbedor.gui.components;

import com.selbedor.gui.components.table.TableRow;
import com.selbedor.gui.components.table.TableRowModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model with one row for each added object. The rows and the columns
 * are made by the model's <code>ObjectTableEngine</code>; rows report their
 * updates back to the model, which passes them to the table on the event
 * dispatch thread.
 */
public class ObjectTableModel extends AbstractTableModel implements TableRowModel
{
	/**
	 * Makes the rows and names the columns of an <code>ObjectTableModel</code>.
	 */
	public interface ObjectTableEngine
	{
		/**
		 * Makes and keeps the row of an object.
		 */
		public TableRow createTableRow(Object o);

		/**
		 * Forgets the row of an object and returns it.
		 */
		public TableRow removeTableRow(Object o);

		public int getColumnCount();

		public String getColumnName(int column);

		public Class getColumnClass(int column);
	}

	private ObjectTableEngine engine;
	private final List objects = new ArrayList();
	private final List rows = new ArrayList();

	public void setObjectTableEngine(ObjectTableEngine engine)
	{
		this.engine = engine;
	}

	/**
	 * Adds a row for the object. The first row rebuilds the columns, which follow the
	 * engine's type.
	 */
	public synchronized void add(Object o)
	{
		TableRow row = engine.createTableRow(o);
		objects.add(o);
		rows.add(row);
		row.setParentModel(this);
		if (rows.size() == 1)
			fireTableStructureChanged();
		else
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Removes and destroys the row of the object; an object without a row is ignored.
	 */
	public synchronized void remove(Object o)
	{
		int i = objects.indexOf(o);
		if (i < 0)
			return;
		objects.remove(i);
		rows.remove(i);
		engine.removeTableRow(o).destroy();
		fireTableRowsDeleted(i, i);
	}

	public synchronized int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return engine.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return engine.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return engine.getColumnClass(column);
	}

	public synchronized Object getValueAt(int row, int column)
	{
		return ((TableRow)rows.get(row)).getValueAt(column);
	}

	public synchronized boolean isCellEditable(int row, int column)
	{
		return ((TableRow)rows.get(row)).isValueSettable(column);
	}

	/**
	 * Passes the value to the row, which sets it to its data source.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		TableRow r;
		synchronized (this)
		{
			r = (TableRow)rows.get(row);
		}
		r.setValue(value, column);
		fireTableCellUpdated(row, column);
	}

	/**
	 * Passes a row's update to the table on the event dispatch thread.
	 */
	public void fireRowUpdate(final TableRow row, final int index)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				int i;
				synchronized (ObjectTableModel.this)
				{
					i = rows.indexOf(row);
				}
				if (i < 0 || index >= getColumnCount())
					return;
				if (index < 0)
					fireTableRowsUpdated(i, i);
				else
					fireTableCellUpdated(i, index);
			}
		});
	}
}
