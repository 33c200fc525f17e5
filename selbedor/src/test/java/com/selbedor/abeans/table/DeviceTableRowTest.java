/*
 * Drives a DeviceTableEngine through an ObjectTableModel over simulated devices of the type set up
 * in simulate. The cases check the column layout, the optional selection column, the composite
 * status column, the flags a row sets on its cells for link and error events, and the masking of
 * pattern values. Each case builds its own engine and device (DTR1 to DTR4), so simulator values
 * and row state do not carry over between cases. Values reach the cells from the properties'
 * periodic reads on the dispatcher thread, so value checks poll with waitFor instead of asserting
 * at once.
 */
package com.selbedor.abeans.table;

import static com.selbedor.abeans.table.TableFixture.columns;
import static com.selbedor.abeans.table.TableFixture.device;
import static com.selbedor.abeans.table.TableFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import abeans.datatypes.DynamicValueEvent;
import abeans.datatypes.TypelessProperty;
import abeans.engine.CompletionException;
import abeans.engine.Request;
import abeans.engine.Response;
import abeans.models.DirectoryUtilities;
import abeans.models.LinkEvent;
import abeans.models.PropertyGroup;
import abeans.models.channel.LongChannel;
import abeans.pluggable.simulator.Simulator;
import abeans.pluggable.simulator.SimulatorUtilities;

import com.selbedor.gui.components.ObjectTable;
import com.selbedor.gui.components.ObjectTableModel;
import com.selbedor.gui.components.table.cells.CellValueRenderer;
import com.selbedor.gui.components.table.cells.DeviceCell;
import com.selbedor.gui.components.table.cells.TableCell;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the device table rests on: column layout, composite status, cell
 * state flags and masked patterns.
 */
public class DeviceTableRowTest
{
	/**
	 * Every device here is an instance of this type, whose channels the fixture simulates:
	 * current, hidden current1, readback, readback1 to readback3 and status.
	 */
	private static final String TYPE = "abeans-Type:///DTR";

	@BeforeClass
	public static void simulate()
	{
		TableFixture.simulateType(TYPE);
		SimulatorUtilities.simulateChannel(TYPE + "/bits", LongChannel.class);
		// Mask 0x5 keeps bits 0 and 2 of bits, and bitMask 0x3 keeps bits 0 and 1 of status;
		// patternValuesAreMasked traces both.
		DirectoryUtilities.putDefaultCharacteristicValue(TYPE + "/bits", "DisplayHint.longPattern.mask", "0x5");
		DirectoryUtilities.putDefaultCharacteristicValue(TYPE + "/status", "bitMask", "0x3");
	}

	private static ObjectTableModel table(DeviceTableEngine engine, PropertyGroup pg)
	{
		// The device type is set on the engine before the group is added to the model.
		engine.setDeviceType(pg.getGroupType());
		ObjectTableModel m = new ObjectTableModel();
		m.setObjectTableEngine(engine);
		m.add(pg);
		return m;
	}

	@Test
	public void columnLayoutWithAndWithoutSelectionColumn() throws Exception
	{
		DeviceTableEngine engine = new DeviceTableEngine();
		PropertyGroup pg = device(TYPE, "DTR1");
		ObjectTableModel m = table(engine, pg);
		// Hidden current1 gets no column, and readback1 to readback3 share the single composite
		// column.
		assertEquals("Device, bits, current, readback, composite, status", columns(m));
		assertEquals(TableCell.class, m.getColumnClass(0));
		assertTrue(m.getValueAt(0, 0) instanceof DeviceCell);

		// Turning selection on shifts every column right by one. A Boolean column comes first,
		// starting FALSE and editable, and writing TRUE to it marks the row selected.
		engine.setRowsSelectable(true);
		assertEquals(", Device, bits, current, readback, composite, status", columns(m));
		assertEquals(Boolean.class, m.getColumnClass(0));
		assertEquals(Boolean.FALSE, m.getValueAt(0, 0));
		assertTrue(m.getValueAt(0, 1) instanceof DeviceCell);
		assertTrue(m.isCellEditable(0, 0));
		m.setValueAt(Boolean.TRUE, 0, 0);
		assertTrue(((DeviceTableRow)engine.getTableRow(pg)).isSelected());
	}

	@Test
	public void compositeStatusGathersItsMembersByIndex() throws Exception
	{
		DeviceTableEngine engine = new DeviceTableEngine();
		PropertyGroup pg = device(TYPE, "DTR2");
		// DTR2 is connected so that its values are read; DTR3 below stays unconnected.
		pg.syncConnect();
		ObjectTableModel m = table(engine, pg);
		// hidden members of the composite are listened to, the hidden current1 is not
		assertEquals(Arrays.asList("bits", "current", "readback", "readback1", "readback2", "readback3", "status"),
			Arrays.asList(engine.getPropertyNames()));
		// Column 4 is the composite status cell.
		CompositeStatusPatternCell cell = (CompositeStatusPatternCell)m.getValueAt(0, 4);
		// readback2 has composite index 1, so setting it to 1 sets bit 1: the value becomes 2,
		// shown as 010 over three members with index 0 on the right.
		Simulator.getInstance().setValue("DTR2/readback2", Long.valueOf(1));
		waitFor(() -> Long.valueOf(2).equals(cell.getValue()));
		assertEquals("010", cell.toString());
		assertTrue(cell.getCharacteristic("tooltip").toString().contains("readback2 on"));
	}

	@Test
	public void linkAndErrorEventsSetSuspendedErrorAndAlarmFlags() throws Exception
	{
		DeviceTableEngine engine = new DeviceTableEngine();
		// not connected yet, so no value arrives between the events sent here
		PropertyGroup pg = device(TYPE, "DTR3");
		ObjectTableModel m = table(engine, pg);
		DeviceTableRow row = (DeviceTableRow)engine.getTableRow(pg);
		TypelessProperty current = pg.get("current");
		// Column 2 is current; before any link event its cell is expected to be suspended.
		TableCell cell = (TableCell)m.getValueAt(0, 2);
		assertTrue(cell.isSuspended());
		row.linkEstablished(new LinkEvent(current));
		assertFalse(cell.isSuspended());

		// An error carrying a severity is expected to set alarm and not error; without a severity
		// it sets error and clears alarm, and suspending the link clears error.
		row.valueErrorResponse(error(current, "MAJOR"));
		assertTrue(cell.isFlagSet("alarm"));
		assertFalse(cell.isFlagSet("error"));
		JTable table = new ObjectTable();
		table.setModel(m);
		// Rendering through an ObjectTable is expected to paint an alarmed cell with the ALARM
		// background and to end its tooltip with the severity.
		JComponent c = (JComponent)table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2);
		assertEquals(CellValueRenderer.ALARM, c.getBackground());
		assertTrue(c.getToolTipText().endsWith("(ALARM: MAJOR)"));

		row.valueErrorResponse(error(current, null));
		assertTrue(cell.isFlagSet("error"));
		assertFalse(cell.isFlagSet("alarm"));
		row.linkableSuspended(new LinkEvent(current));
		assertTrue(cell.isSuspended());
		assertFalse(cell.isFlagSet("error"));

		// readback3 is hidden but is a composite member, so its alarm is expected on the composite
		// cell in column 4.
		row.valueErrorResponse(error(pg.get("readback3"), "MINOR"));
		assertTrue(((TableCell)m.getValueAt(0, 4)).isFlagSet("alarm"));
	}

	private static DynamicValueEvent error(TypelessProperty p, String severity)
	{
		Map<String, Object> values = new HashMap<String, Object>();
		if (severity != null)
			values.put("severity", severity);
		// The error travels as a CompletionException inside the response, with the severity in its
		// value map; a null severity leaves the map empty.
		return new DynamicValueEvent(p, new Request(new Response(new CompletionException("failed", null, values))));
	}

	@Test
	public void patternValuesAreMasked() throws Exception
	{
		DeviceTableEngine engine = new DeviceTableEngine();
		PropertyGroup pg = device(TYPE, "DTR4");
		pg.syncConnect();
		// bits 7 is 111, and 111 & 0x5 gives 101 = 5; status 6 is 110, and 110 & 0x3 gives 010 =
		// 2, shown as 10.
		Simulator.getInstance().setValue("DTR4/bits", Long.valueOf(7));
		Simulator.getInstance().setValue("DTR4/status", Long.valueOf(6));
		ObjectTableModel m = table(engine, pg);
		TableCell bits = (TableCell)m.getValueAt(0, 1);
		TableCell status = (TableCell)m.getValueAt(0, 5);
		// a long pattern keeps the bits of its display hint mask, a bit set those of its bit mask
		waitFor(() -> Long.valueOf(5).equals(bits.getValue()) && Long.valueOf(2).equals(status.getValue()));
		assertEquals("101", bits.toString());
		assertEquals("10", status.toString());
	}
}
