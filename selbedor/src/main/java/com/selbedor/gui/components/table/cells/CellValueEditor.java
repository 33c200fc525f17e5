package com.selbedor.gui.components.table.cells;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a <code>TableCell</code>. A device cell offers its commands in a combo box;
 * choosing one runs it and ends the edit without a value. Other cells are edited as
 * text; the text is the editor's value, which the row sets to the data source.
 */
public class CellValueEditor extends AbstractCellEditor implements TableCellEditor
{
	private final JTextField field = new JTextField();
	private final JComboBox commands = new JComboBox();
	private DeviceCell device;

	public CellValueEditor()
	{
		field.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stopCellEditing();
			}
		});
		commands.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only a command the user picks runs; filling the box selects nothing.
				Command c = (Command)commands.getSelectedItem();
				if (c != null && device != null)
					execute(device, c);
			}
		});
		commands.setRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(javax.swing.JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
			{
				return super.getListCellRendererComponent(list,
					value instanceof Command ? ((Command)value).getName() : value,
					index, isSelected, cellHasFocus);
			}
		});
	}

	/**
	 * A device cell is edited with one click, other cells with two.
	 */
	public boolean isCellEditable(EventObject e)
	{
		if (!(e instanceof MouseEvent) || !(e.getSource() instanceof JTable))
			return true;
		MouseEvent me = (MouseEvent)e;
		JTable table = (JTable)e.getSource();
		Object value = table.getValueAt(table.rowAtPoint(me.getPoint()), table.columnAtPoint(me.getPoint()));
		return me.getClickCount() >= (value instanceof DeviceCell ? 1 : 2);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
		int row, int column)
	{
		if (value instanceof DeviceCell)
		{
			device = null;
			commands.setModel(new DefaultComboBoxModel(((DeviceCell)value).getCommands()));
			commands.setSelectedIndex(-1);
			device = (DeviceCell)value;
			return commands;
		}
		device = null;
		Object v = value instanceof TableCell ? ((TableCell)value).getValue() : value;
		field.setText(v == null ? "" : v.toString());
		return field;
	}

	/**
	 * Returns the edited text, or <code>null</code> after a device command.
	 */
	public Object getCellEditorValue()
	{
		return device == null ? field.getText() : null;
	}

	/**
	 * Runs a command of a device cell and ends the edit; a failure is printed.
	 */
	protected void execute(DeviceCell cell, Command command)
	{
		device = null;
		try
		{
			command.execute(cell);
		}
		catch (CommandException e)
		{
			e.printStackTrace();
		}
		cancelCellEditing();
	}
}
