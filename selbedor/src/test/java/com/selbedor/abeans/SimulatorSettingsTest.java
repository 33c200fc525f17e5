/*
 * Drives the simulator settings view through its own widgets, found by name, action command or
 * class, then checks the process-wide simulator. Each test selects an entity in the structure tree
 * and clicks add, modify, ok, cancel or remove. It then reads back the combos, the name field and
 * the parameter table. The simulator and directory are shared across tests, so each test uses
 * names of its own, and the first two remove what they add. Clicking a disabled button fails the
 * test instead of doing nothing.
 */
package com.selbedor.abeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import abeans.core.Root;
import abeans.core.defaults.AbeansExceptionListener;
import abeans.core.defaults.MessageLogEntry;
import abeans.models.DefaultDistributedDirectory;
import abeans.pluggable.simulator.Entity;
import abeans.pluggable.simulator.Simulator;

import com.selbedor.gui.navigator.NavigatorTest;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The simulator settings view and its engine change what the simulator holds.
 */
public class SimulatorSettingsTest {
	/**
	 * The shared simulator singleton; entities created through the view are looked up here by name
	 * after each ok.
	 */
	private final Simulator simulator = Simulator.getInstance();
	private SimulatorSettings view;
	private JTree tree;
	private JComboBox type, data, context;
	private JTextField name;

	@Before
	public void setUp() {
		// A fresh view per test; the widget fields below are found inside this instance, so they
		// belong to it alone.
		view = new SimulatorSettings();
		tree = (JTree)find(view, "structureTree");
		type = (JComboBox)find(view, "typeCombo");
		data = (JComboBox)find(view, "dataCombo");
		context = (JComboBox)find(view, "contextCombo");
		name = (JTextField)find(view, "nameField");
	}

	@Test
	public void addModifyCancelAndRemoveChangeTheSimulator() throws Exception {
		// With the simulator root selected, add offers Device as the default type. With that
		// device selected next, add offers Channel, as the asserts below check.
		select(simulator.getEntity("abeans-Simulator:///"));
		click("add");
		assertEquals("Device", type.getSelectedItem());
		name.setText("SSPS");
		click("ok");
		// After ok the view selects the new entity, so the following add creates a child of SSPS.
		Entity device = simulator.getEntity("SSPS");
		assertEquals("Device", device.getType());
		assertEquals(device, selectedEntity());

		click("add");
		assertEquals("Channel", type.getSelectedItem());
		name.setText("current");
		data.setSelectedItem("Sinusoidal");
		// Row 1, column 1 of the parameter table is the Sinusoidal amplitude; the text "2.5" ends
		// up as the double 2.5 asserted below.
		table().setValueAt("2.5", 1, 1);
		click("ok");
		Entity channel = simulator.getEntity("SSPS/current");
		assertEquals("Sinusoidal", channel.getDataProducer());
		assertEquals(2.5, channel.getParameters().get("amplitude"));
		// Adding a channel also binds its full connection string in the distributed directory.
		assertNotNull(DefaultDistributedDirectory.getDirectory().getInitialContext().lookup("abeans-Simulator:///SSPS/current"));

		click("modify");
		data.setSelectedItem("Constant");
		// Row 0 holds the Constant producer's value; the text "7" becomes the simulated value 7.0.
		table().setValueAt("7", 0, 1);
		click("ok");
		assertEquals("Constant", channel.getDataProducer());
		assertEquals(7.0, simulator.getValue("SSPS/current"));

		click("modify");
		data.setSelectedItem("Sinusoidal");
		context.setSelectedItem("LongChannel");
		// Cancel discards both combo changes, so the producers stay Constant and DoubleChannel.
		click("cancel");
		assertEquals("Constant", channel.getDataProducer());
		assertEquals("DoubleChannel", channel.getContextProducer());

		click("remove");
		assertNull(simulator.getEntity("SSPS/current"));
		// Removing the channel moves the selection to its parent, so the second remove deletes the
		// device itself.
		assertEquals(device, selectedEntity());
		click("remove");
		assertNull(simulator.getEntity("SSPS"));
		assertFalse(simulator.exists("SSPS"));
	}

	@Test
	public void modesSetTheWidgets() {
		// Selecting a type root puts the view in view mode: type fixed, name read-only, ok off,
		// add on, with the entity's name shown.
		select(simulator.getEntity("abeans-Type:///"));
		assertStates(false, false, false, true);
		assertEquals("abeans-Type:///", name.getText());
		click("add");
		assertStates(true, true, true, false);
		assertEquals("", name.getText());
		click("cancel");
		assertStates(false, false, false, true);

		// Creates a type SSTYPE and then a property named value under it, so modify has a leaf to
		// edit.
		click("add");
		name.setText("SSTYPE");
		click("ok");
		click("add");
		name.setText("value");
		click("ok");
		click("modify");
		// In modify mode only ok is on among these four, yet the data producer and the parameter
		// table stay editable.
		assertStates(false, false, true, false);
		assertTrue(data.isEnabled());
		assertTrue(table().isEnabled());
		click("cancel");
		// Removing the type clears what this test added.
		select(simulator.getEntity("abeans-Type:///SSTYPE"));
		click("remove");
	}

	@Test
	public void addWithNoPresetTypeAfterViewEnablesTheName() {
		select(simulator.getEntity("abeans-Type:///"));
		assertFalse(name.isEnabled());
		// A model set directly in ADD mode, with nameEnable set and no preset type, unlocks the
		// name field even though the view was just showing an entity.
		SimulatorSettingsModel add = new SimulatorSettingsModel();
		add.mode = SimulatorSettingsModel.ADD;
		add.nameEnable = true;
		view.setSimulatorSettingsModel(add);
		assertTrue(name.isEnabled());
		assertTrue(name.isEditable());
	}

	@Test
	public void aNameIsRequiredOnlyForTheSimulatorsTypes() {
		Entity root = simulator.getEntity("abeans-Simulator:///");
		int children = root.getChildren().length;
		select(root);
		click("add");
		name.setText("");
		click("ok");
		// An empty name is refused: no child is added, ok stays enabled and the model records no
		// type.
		assertEquals(children, root.getChildren().length);
		assertTrue(getButton("ok").isEnabled());
		assertNull(view.getSimulatorSettingsModel().selectedType);

		// a type the simulator does not know takes no name and is refused by the engine
		type.setSelectedItem("Gadget");
		assertFalse(name.isEditable());
		name.setText("ignored");
		final List<Throwable> reported = new ArrayList<Throwable>();
		// Collects exceptions reported to the framework's handler during the ok click; it is
		// removed in finally so later tests see no extra listener.
		AbeansExceptionListener l = new AbeansExceptionListener() {
			public void reportException(Throwable t) {
				reported.add(t);
			}
			public void reportMessage(MessageLogEntry entry) {
			}
		};
		Root.getExceptionHandlerService().addExceptionListener(l);
		try {
			click("ok");
		} finally {
			Root.getExceptionHandlerService().removeExceptionListener(l);
		}
		// The model keeps the unknown type but no entity name, and the engine reports exactly one
		// exception without adding a child.
		assertEquals("Gadget", view.getSimulatorSettingsModel().selectedType);
		assertNull(view.getSimulatorSettingsModel().entityName);
		assertEquals(1, reported.size());
		assertEquals(children, root.getChildren().length);
	}

	@Test
	public void producersAreEnabledOnlyForDataSources() {
		select(simulator.getEntity("abeans-Simulator:///"));
		click("add");
		// With Device as the default type both producer combos are off. Channel turns them on and
		// shows one parameter row, and Namespace turns them off with no rows.
		assertFalse(data.isEnabled());
		assertFalse(context.isEnabled());
		type.setSelectedItem("Channel");
		assertTrue(data.isEnabled());
		assertTrue(context.isEnabled());
		assertEquals(1, table().getRowCount());
		type.setSelectedItem("Namespace");
		assertFalse(data.isEnabled());
		assertEquals(0, table().getRowCount());
	}

	/**
	 * Checks the four widgets whose state each mode decides, in the order type, name, ok, add.
	 */
	private void assertStates(boolean typeEnabled, boolean nameEditable, boolean okEnabled, boolean addEnabled) {
		assertEquals(typeEnabled, type.isEnabled());
		assertEquals(nameEditable, name.isEditable());
		assertEquals(okEnabled, getButton("ok").isEnabled());
		assertEquals(addEnabled, getButton("add").isEnabled());
	}

	private JTable table() {
		return (JTable)find(view, "parametersTable");
	}

	private void select(Entity e) {
		// Walks the tree breadth first for the node holding this very entity (identity, not
		// equals) and selects its path, driving the view as a user's click would.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
		for (Enumeration en = node.breadthFirstEnumeration(); en.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)en.nextElement();
			if (n.getUserObject() == e) {
				tree.setSelectionPath(new TreePath(n.getPath()));
				return;
			}
		}
		throw new AssertionError("not in the tree: " + e);
	}

	private Entity selectedEntity() {
		return (Entity)((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
	}

	/**
	 * Asserts the button is enabled before clicking, so every click also checks that the current
	 * mode allows it.
	 */
	private void click(String command) {
		AbstractButton b = getButton(command);
		assertTrue(command + " enabled", b.isEnabled());
		b.doClick();
	}

	private AbstractButton getButton(String command) {
		return (AbstractButton)find(view, command);
	}

	/** Finds a component by name, a button by action command, the table by its class. */
	private static Component find(Container c, String key) {
		// Any JTable matches the key parametersTable whatever its name, so the first table found
		// in the view is returned.
		return NavigatorTest.find(c, child -> key.equals(child.getName())
			|| child instanceof AbstractButton && key.equals(((AbstractButton)child).getActionCommand())
			|| child instanceof JTable && "parametersTable".equals(key));
	}
}
