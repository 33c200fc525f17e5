/*
 * Shows property groups (devices) as rows of an ObjectTable, with a DeviceTableEngine building the
 * rows and keeping the table's device type, selection mode and parent panel. The first group added
 * fixes the table's type, and later groups must resolve to that type through the relationship
 * directory's direct-type chain. The groups list and the ObjectTableModel are kept side by side in
 * insertion order, so every add and remove touches both. Once the last group leaves, the type
 * returns to null. When the selection column is on, each row carries a selected flag that drives
 * getSelectedDevices, the Select All and Deselect All popup actions, and executeCommand with
 * selected set to true.
 */
package com.selbedor.abeans.displayers;

import abeans.datatypes.TypelessProperty;
import abeans.framework.AbeansApplicationEngine;
import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DirectoryUtilities;
import abeans.models.DistributedRelationshipDirectory;
import abeans.models.LinkEvent;
import abeans.models.LinkListener;
import abeans.models.PropertyGroup;
import abeans.models.PropertyGroupUtilities;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.LongChannel;
import abeans.models.channel.PatternChannel;
import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;
import abeans.pluggable.RemoteInfo;
import abeans.pluggable.simulator.SimulatorUtilities;

import com.selbedor.abeans.table.DeviceTableEngine;
import com.selbedor.abeans.table.DeviceTableRow;
import com.selbedor.datatypes.AbstractDynamicValueEvent;
import com.selbedor.datatypes.DynamicValueAdapter;
import com.selbedor.gui.components.ObjectTable;
import com.selbedor.gui.components.ObjectTableModel;
import com.selbedor.gui.components.table.cells.Command;
import com.selbedor.gui.components.table.cells.CommandException;
import com.selbedor.gui.components.util.IconHelper;
import com.selbedor.gui.components.util.PopupManageable;
import com.selbedor.gui.components.util.PopupManager;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.CosyComponent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Component that displays a set of property groups (devices) as a table.
 * The group type of the first added group determines the type of the table;
 * all further groups have to be of the same type or derive from it. The
 * table has one row for each property group in the table.
 *
 */
public class DeviceTable extends ObjectTable implements CosyComponent, PopupManageable
{
	/**
	 * Creates an empty device table.
	 */
	public DeviceTable() {
		// Field initializers run after super() returns, so engine already exists here and the
		// model can be wired to it before it is installed.
		super();
		model = new ObjectTableModel();
		model.setObjectTableEngine(engine);
		setModel(model);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setAutoCreateColumnsFromModel(true);
		
		// Builds the popup manager now so the Select All and Deselect All actions are attached
		// from the start.
		getPopupManager();
	}
	/**
	 * Sets the device type of the table; only allowed while the table is empty.
	 * @param type javax.naming.Name
	 */
	public void setDeviceType(Name type) 
	{
		// The type may only change while no group is present, so existing rows never mismatch it;
		// clear and removeDevice therefore empty the list before resetting to null.
		if (groups.size()>0)
			throw new IllegalStateException("Cannot set device type to non empty table.");
		Name old = this.type;
		this.type = type;
		engine.setDeviceType(type);
		
		// Lets bean listeners track the type, including its reset to null when the table empties.
		firePropertyChange("deviceType",old,type);
	}
	
	/**
	 * Walks up the type hierarchy of the given type and checks whether
	 * it is or derives from the table's device type.
	 */
	private boolean checkType(Name checkType) throws NamingException
	{
		DistributedRelationshipDirectory dir = 
			DefaultDistributedRelationshipDirectory.getRelationshipDirectory();
			
		Name resolvedType = checkType;
		while (resolvedType!=null)
		{	
			if (type.equals(resolvedType))
				return true;
			
			resolvedType = dir.resolveDirectType(resolvedType);
		}
		return false;
	}
	
	public synchronized void addDevice(PropertyGroup group)
	{
		// Every group needs a type, because with an empty table that type becomes the table's
		// type.
		if (group.getGroupType() == null)
			throw new IllegalArgumentException(
					"Device '"+group.getRemoteInfo()+"' has no type.");
				
		if (type == null)
		{
			setDeviceType(group.getGroupType());
		}
		else
		{
			try
    		{
    			// A mismatching subtype is rejected before the group reaches either the list or
    			// the model, so nothing is left half-added.
    			if (!checkType(group.getGroupType()))
    				throw new IllegalStateException(
    					"Group type '"+group.getGroupType()+"' does not match with '"+type+"'.");
    		}
    		catch(NamingException ne)
    		{
    			// A directory lookup failure is reported the same way as a mismatch, but as an
    			// IllegalArgumentException.
    			throw new IllegalArgumentException(
    					"Group type '"+group.getGroupType()+"' does not match with '"+type+"'.");
    		}
		}

		groups.add(group);
		model.add(group);
	}

	public void removeDevice(PropertyGroup group)
	{
		groups.remove(group);
		model.remove(group);
		
		// Removing a group that is not in the table leaves the size unchanged, so the type is
		// reset only when the table is actually empty.
		if (groups.size()==0)
			setDeviceType(null);
	}
	
	public void clear()
	{
		for (Iterator it = groups.iterator(); it.hasNext();)
		{
			model.remove(it.next());
		}
		// Rows go out of the model before the list is cleared, and the type is reset as
		// removeDevice does. The next addDevice sets the type again from its group.
		groups.clear();
		setDeviceType(null);
	}

	public int getDeviceCount()
	{
		return groups.size();	
	}
	
	public synchronized PropertyGroup getDevice(int i)
	{
		return (PropertyGroup)groups.get(i);
	}

	public boolean isSelectionColumnVisible()
	{
		return rowsSelectable;
	}
	
	/**
	 * Skipping an unchanged value avoids rebuilding the columns for nothing.
	 */
	public void setSelectionColumnVisible(boolean rowsSelectable)
	{
		if (this.rowsSelectable == rowsSelectable)
			return;
		
		this.rowsSelectable = rowsSelectable;
		engine.setRowsSelectable(rowsSelectable);
		// Because autoCreateColumnsFromModel is true, a structure change makes JTable recreate the
		// columns through createDefaultColumnsFromModel, which sizes the selection column.
		model.fireTableStructureChanged();
	}
	
	public synchronized PropertyGroup[] getDevices()
	{
		// getDevice is synchronized too; the lock is reentrant, so calling it from here holds the
		// same monitor.
		int n = groups.size();
		PropertyGroup[] result = new PropertyGroup[n];
		for (int i=0; i<n; i++)
			result[i] = getDevice(i);
		return result;
	}
	
	public PropertyGroup[] getSelectedDevices()
	{
		// Without the selection column, no row counts as selected, and the result is an empty
		// array rather than null.
		if (rowsSelectable)
		{
			List selList = new ArrayList();
			// Results follow insertion order, because the rows are looked up through the groups
			// list and not read from the view.
			for (Iterator it = groups.iterator(); it.hasNext();)
			{
				Object group = it.next();
				DeviceTableRow row = (DeviceTableRow)engine.getTableRow(group);
				if (row.isSelected())
					selList.add(group);
			}
			return (PropertyGroup[])selList.toArray(new PropertyGroup[selList.size()]);
		}
		else
		{
			return new PropertyGroup[0]; 
		}
	}
	
	public void setAllDevicesSelected(boolean selected)
	{
		// This does nothing while the selection column is hidden, so the popup actions have no
		// effect then.
		if (rowsSelectable)
		{
			for (Iterator it = groups.iterator(); it.hasNext();)
			{
				Object group = it.next();
				DeviceTableRow row = (DeviceTableRow)engine.getTableRow(group);
				row.setSelected(selected);
			}
			
			// Flags are set straight on the rows and no model event is fired, so the repaint makes
			// the changed check boxes visible.
			repaint();
		}
	}
	
	/**
	 * Demo: simulates the channels of type PS, then lets buttons add simulated PS devices and
	 * remove the selected ones.
	 */
	public static void main(String[] args)
	{
		try
		{
			final DeviceTable table = new DeviceTable();
			final AbeansApplicationEngine engine = new AbeansApplicationEngine(
				"DeviceTableTest", "Channel");
			engine.initialize(); 
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/current", DoubleChannel.class);
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/current1", DoubleChannel.class);
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/readback", LongChannel.class);	
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/readback1", LongChannel.class);	
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/readback2", LongChannel.class);	
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/readback3", LongChannel.class);
			SimulatorUtilities.simulateChannel(
				"abeans-Type:///PS/status", PatternChannel.class);	
			
			// Marks current1, readback2 and readback3 with DisplayHint.hide set to true.
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/current1", "DisplayHint.hide", "true");
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback2", "DisplayHint.hide", "true");
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback3", "DisplayHint.hide", "true");

			// readback1 to readback3 share the compositeStatus name "composite", with indices 0, 1
			// and 2 set below.
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback1", "DisplayHint.compositeStatus.name", "composite");
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback2", "DisplayHint.compositeStatus.name", "composite");
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback3", "DisplayHint.compositeStatus.name", "composite");

			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback1", "DisplayHint.compositeStatus.index", "0");
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback2", "DisplayHint.compositeStatus.index", "1");
			DirectoryUtilities.putDefaultCharacteristicValue(
				"abeans-Type:///PS/readback3", "DisplayHint.compositeStatus.index", "2");

			JButton bn1 = new JButton("Add device");
			bn1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// Picks a device number from 0 to 999, for example PS417, which names both
						// the simulator binding and the group's remote info.
						int i = (int)(1000*Math.random());
						DefaultDistributedDirectory.getDirectory().
							getInitialContext().bind("abeans-Simulator:///PS"+i, null);
						// Registers the new device as an instance of the PS type, so checkType can
						// resolve it to the table's type.
						DefaultDistributedRelationshipDirectory.
							getRelationshipDirectory().
								addRelationshipEntry(new RelationshipEntry(
									"abeans-Simulator:///PS"+i,"abeans-Type:///PS",
									RelationshipType.IS_INSTANCE_OF));
						SimulatorUtilities.simulateSinusoidalChannel(
							"PS"+i+"/current", 0.0, 10.0, 0.01,
							engine.getApplicationContext());
						PropertyGroup pg = new PropertyGroup(engine.getApplicationContext());
						pg.addLinkListener(new LinkListener()
						{
							public void linkableResumed(LinkEvent event) {}
							public void linkableSuspended(LinkEvent event) {}
							public void linkEstablished(LinkEvent event)
			    			{
			    				System.out.println("Connected "+event.getSource());
			    			}
							public void linkLost(LinkEvent event)
			    			{
			    				System.out.println("Disconnected "+event.getSource());
			    			}
			    		});
						
						RemoteInfo ri = DefaultDistributedDirectory.getDirectory().
							createRemoteInfo("abeans-Simulator:///PS"+i);
						pg.setRemoteInfo(ri);
						pg.asyncConnect();
						// Added right after asyncConnect starts; executeCommand skips the group
						// until it reports isLinked.
						table.addDevice(pg);
						TypelessProperty[] p = pg.toPropertyArray();
						for (int j=0; j<p.length; j++)
						{
							p[j].addDynamicValueListener(new DynamicValueAdapter()
							{
								public void valueChanged(AbstractDynamicValueEvent event){}

								public void valueUpdated(AbstractDynamicValueEvent event){}

							});
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			JButton bn2 = new JButton("Remove Selected");
			bn2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Takes a snapshot array first, so removing devices does not disturb the
					// iteration over groups.
					PropertyGroup[] gr = table.getSelectedDevices();
					for (int i=0; i<gr.length; i++)
					{
						table.removeDevice(gr[i]);
						System.out.println("Removing group: "+gr[i].getRemoteInfo().toString());
					}
				}
			});
            final JCheckBox box = new JCheckBox("Table Selectable");
			box.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					table.setSelectionColumnVisible(box.isSelected());
				}
			});
			// Brings the table in line with the check box's starting state; unchecked equals the
			// current false, so this returns early.
			table.setSelectionColumnVisible(box.isSelected());

			JPanel bp = new JPanel();
			bp.setLayout(new GridLayout(1,0,5,5));
			bp.add(bn1);
			bp.add(bn2);
			bp.add(box);
		       
	        JFrame frame = new JFrame("DeviceTableTest");
	        Container c = frame.getContentPane();
	        c.setLayout(new BorderLayout());
	        c.add(new JScrollPane(table));
	        c.add(bp,BorderLayout.SOUTH);
	 
	        frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { System.exit(0); }
        	});
		
			frame.setSize(400,300);
 			frame.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void createDefaultColumnsFromModel() {
		// The fixed 21-pixel width applies only when rows are selectable, where column 0 is taken
		// as the selection column.
		super.createDefaultColumnsFromModel();
		// the selection column gets a fixed width
		if (rowsSelectable && getColumnModel().getColumnCount()>0)
		{
			// Setting preferred, minimum and maximum width to the same value keeps the user from
			// resizing the column.
			getColumnModel().getColumn(0).setPreferredWidth(21);
			getColumnModel().getColumn(0).setMinWidth(21);
			getColumnModel().getColumn(0).setMaxWidth(21);
		}
	}
	
	public void destroy()
	{
		// Removes every row and resets the type through clear.
		clear();	
	}
	
	public CosyApplicationPanel getCosyPanelParent()
	{
		return parent;
	}
	
	public String getName()
	{
		// Returns a constant, whatever name was set through Component.setName.
		return "DeviceTable";
	}
	
	public void setCosyPanelParent(CosyApplicationPanel panel)
	{
		parent = panel;
		// The engine gets the same panel, so the rows it builds can reach it.
		engine.setParent(parent);
	}
	
	public String[] getCommandNames() throws NamingException 
	{
		// Without a type no command list can be looked up, so null is returned rather than an
		// empty array.
		if (type==null)
			return null;
		return 
			PropertyGroupUtilities.getPropertyGroupCommandNames(type);
	}

	public void executeCommand(String name, boolean selected) 
		throws CommandException
	{
		// Runs the named command on each linked group in insertion order; groups not yet connected
		// are skipped.
		for (Iterator it = groups.iterator(); it.hasNext();)
		{
			PropertyGroup group = (PropertyGroup)it.next();

			if (group.isLinked())
			{
				DeviceTableRow row = (DeviceTableRow)engine.getTableRow(group);
				// With selected false every linked row runs the command; with selected true only
				// rows whose flag is set do.
				if (!selected || (selected && row.isSelected()))
				{
					Command[] c = row.getDeviceCell().getCommands();
					if (c!=null)
					{
						for (int i=0; i<c.length; i++)
						{
							// Only the first command with a matching name runs for each row; if
							// none matches, the row is left untouched.
							if (c[i].getName().equals(name))
							{
								c[i].execute(row.getDeviceCell());
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Built before the constructor body runs and shared with the model, which takes its rows from
	 * it.
	 */
	private DeviceTableEngine engine = new DeviceTableEngine();

	private CosyApplicationPanel parent;

	/**
	 * Returns the device type of the table.
	 * @return javax.naming.Name
	 */
	public Name getDeviceType() {
		return type;
	}

	/**
	 * Mirrored into the engine; it decides whether selection queries return anything and whether
	 * column 0 gets a fixed width.
	 */
	private boolean rowsSelectable;
	
	/**
	 * Null while the table is empty.
	 */
	private Name type;
	/**
	 * Holds the same groups as the model, in insertion order; getDevice(i) indexes this list.
	 */
	private List groups = new ArrayList();
	private ObjectTableModel model;
	
	private PopupManager manager;
	
	public PopupManager getPopupManager()
	{
		if (manager==null)
		{
			// Created lazily, once; later calls return the same manager.
			manager = new PopupManager(this, true);
			manager.addAction(new AbstractAction("Select All",
				IconHelper.createIcon("icons/table/SelectAll16.gif"))
			{
				public void actionPerformed(ActionEvent e)
				{
					setAllDevicesSelected(true);
				}
			});
			manager.addAction(new AbstractAction("Deselect All",
				IconHelper.createIcon("icons/table/SelectNone16.gif"))
			{
				public void actionPerformed(ActionEvent e)
				{
					setAllDevicesSelected(false);
				}
			});
		}
		
		return manager;
	}
}
