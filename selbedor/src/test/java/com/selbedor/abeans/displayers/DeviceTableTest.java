/*
 * Drives a device table over a simulated power supply type. It adds a connected device and waits
 * for live values, then exercises selection, the popup, editing, a simulator command and removal.
 * The type is simulated once for the class through the table fixture, and a device of another type
 * must be refused.
 */
package com.selbedor.abeans.displayers;

import static com.selbedor.abeans.table.TableFixture.columns;
import static com.selbedor.abeans.table.TableFixture.device;
import static com.selbedor.abeans.table.TableFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import abeans.models.PropertyGroup;
import abeans.pluggable.simulator.Simulator;

import com.selbedor.abeans.table.CompositeStatusPatternCell;
import com.selbedor.abeans.table.TableFixture;
import com.selbedor.gui.components.table.cells.PatternCell;
import com.selbedor.gui.components.table.cells.TableCell;

import javax.swing.JMenuItem;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device table over simulated power supplies, driven as its main does.
 */
public class DeviceTableTest
{
	/**
	 * The type of every device in the main test; its table shows current, readback, composite and
	 * status columns.
	 */
	private static final String TYPE = "abeans-Type:///DTPS";

	@BeforeClass
	public static void simulate()
	{
		TableFixture.simulateType(TYPE);
	}

	@Test
	public void addedDeviceShowsLiveValuesAndIsSelectedEditedCommandedAndRemoved() throws Exception
	{
		DeviceTable table = new DeviceTable();
		PropertyGroup pg = device(TYPE, "DTPS1");
		pg.asyncConnect();
		table.addDevice(pg);
		TableModel m = table.getModel();
		assertEquals("Device, current, readback, composite, status", columns(m));

		// Waits until the readback cell leaves its suspended state, then until current is nonzero
		// and changes, which shows the values are live.
		waitFor(() -> !((TableCell)m.getValueAt(0, 2)).isSuspended());
		TableCell current = (TableCell)m.getValueAt(0, 1);
		waitFor(() -> current.getValue() != null && ((Double)current.getValue()).doubleValue() != 0.0);
		Object first = current.getValue();
		waitFor(() -> !first.equals(current.getValue()));
		assertTrue(m.getValueAt(0, 3) instanceof CompositeStatusPatternCell);
		assertTrue(m.getValueAt(0, 4) instanceof PatternCell);

		table.setSelectionColumnVisible(true);
		// The selection column makes six columns; column 0 becomes the checkbox and readback moves
		// to column 3.
		assertEquals(6, table.getColumnCount());
		m.setValueAt(Boolean.TRUE, 0, 0);
		assertArrayEquals(new PropertyGroup[] { pg }, table.getSelectedDevices());
		((JMenuItem)table.getPopupManager().getPopupMenu().getComponent(1)).getAction().actionPerformed(null);
		// Running the second popup item directly empties the selection.
		assertEquals(0, table.getSelectedDevices().length);

		// editing the readback sets the channel; the reset command drops the set value
		assertTrue(m.isCellEditable(0, 3));
		m.setValueAt("7", 0, 3);
		waitFor(() -> Long.valueOf(7).equals(((TableCell)m.getValueAt(0, 3)).getValue()));
		// Polled afterwards because the cell follows the channel asynchronously.
		table.executeCommand(Simulator.RESET, false);
		waitFor(() -> Long.valueOf(0).equals(((TableCell)m.getValueAt(0, 3)).getValue()));

		table.removeDevice(pg);
		assertEquals(0, m.getRowCount());
		// With its last device removed the table keeps no device type.
		assertNull(table.getDeviceType());
	}

	@Test(expected = IllegalStateException.class)
	public void refusesDeviceOfAnotherType() throws Exception
	{
		// The second type is simulated so that the mixed add fails on the type check rather than
		// on a missing type.
		TableFixture.simulateType("abeans-Type:///DTOTHER");
		DeviceTable table = new DeviceTable();
		table.addDevice(device(TYPE, "DTPS2"));
		table.addDevice(device("abeans-Type:///DTOTHER", "DTOTHER1"));
	}
}
