/*
 * Shows the chartable properties of added property groups as a checkbox list next to tabbed trend
 * and histogram charts. In FLAT mode the list has one entry per chartable property, and in GROUP
 * mode one entry per group. Checking an entry gets a data-source adapter from a plug-in factory
 * and attaches a trend and a histogram consumer to each of its properties; unchecking detaches
 * them and releases the adapters. A background thread re-plots the last value of idle, linked
 * consumers, and it shares the selectedElements lock with selection changes. The first group fixes
 * the device type, and every later group must be that type or derived from it.
 */
package com.selbedor.abeans.displayers;

import abeans.datatypes.TypelessProperty;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DistributedRelationshipDirectory;
import abeans.models.LinkEvent;
import abeans.models.LinkListener;
import abeans.models.PropertyGroup;

import com.selbedor.abeans.adapters.TypelessPropertyAdapter;
import com.selbedor.abeans.table.DeviceTableUtilities;
import com.selbedor.datatypes.AbstractDynamicValueEvent;
import com.selbedor.datatypes.DynamicValueListener;
import com.selbedor.gui.SpikeHistogramDisplayer;
import com.selbedor.gui.SpikeTrendDisplayer;
import com.selbedor.gui.chart.SpikeHistogramConsumer;
import com.selbedor.gui.chart.SpikeTrendConsumer;
import com.selbedor.gui.components.spikechart.BaseChart;
import com.selbedor.gui.components.spikechart.DecoratedChart;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.displayers.DataConsumer;
import com.selbedor.util.NumericStringComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Panel for displaying plots.
 */
public class ChartPanel extends javax.swing.JPanel implements com.selbedor.gui.core.CosyComponent 
{
	/**
	 * Used for exception reports and to reach the plug-in manager, so it must be set through
	 * setCosyPanelParent before any entry is checked or any failure is reported.
	 */
	protected CosyApplicationPanel parent;
	private JTabbedPane chartPane;
	private SpikeHistogramDisplayer histogram;
	private SpikeTrendDisplayer trend;
	private JSplitPane splitPane;
	private JList selector;

	/**
	 * Holds the same holders as allElements, in sorted order; the selector list and the popup
	 * actions read it.
	 */
	private DefaultListModel model;
	private com.selbedor.abeans.adapters.AdapterFactory factory;
	/**
	 * Holders that are currently checked. The same list is the lock that setSelected and
	 * ChartThread synchronize on, so a chart pass never sees a holder halfway through attaching or
	 * detaching consumers.
	 */
	private ArrayList selectedElements = new ArrayList();
	/**
	 * Groups in the order they were added; emptying it through removal resets type to null.
	 */
	private ArrayList propertyGroups = new ArrayList();
	private JPopupMenu menu;
	private JMenu selectMenu;
	private JMenu deselectMenu;
	/**
	 * Device type fixed by the first added group; it supplies the popup's property names and is
	 * the base that checkType compares against.
	 */
	private Name type;
	/**
	 * Every holder of every group; dispatchElementsToList sorts it and copies it into model.
	 */
	private ArrayList allElements = new ArrayList();
	
	/**
	 * FLAT and GROUP are identity tokens that are only compared with ==.
	 */
	public static final ChartPanelMode FLAT = new ChartPanelMode();
	public static final ChartPanelMode GROUP = new ChartPanelMode();
	private ChartPanelMode mode;

public ChartPanel() {
	this(FLAT);
}

public ChartPanel(ChartPanelMode mode) {
	super();
	this.mode = mode;
	initialize();
}

/**
 * Initialize the visual components.
 */

private void initialize() 
{
	setLayout(new BorderLayout());
		
	/* Prepare the tabbed charts. */
	chartPane = new JTabbedPane();
		
	// The two charts share each checked holder: every attached property feeds one trend consumer
	// and one histogram consumer.
	histogram = new SpikeHistogramDisplayer();
	trend = new SpikeTrendDisplayer();
		
	trend.setLegendWidth(200);
	histogram.setLegendWidth(200);
		
	chartPane.add(trend, "Trend Chart");			
	chartPane.add(histogram, "Histogram Chart");
		
	/* Prepare the selector. */
	model = new DefaultListModel();
	// Each row is a ValueHolder painted as a checkbox; the check mark follows the holder's own
	// flag, not the list selection.
	selector = new JList(model);
	selector.setCellRenderer(new SelectorRenderer());
	selector.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			// locationToIndex gives -1 when the list is empty, and the press is then ignored.
			int selected = selector.locationToIndex(new Point(e.getX(), e.getY()));
			selector.setSelectedIndex(selected);
			if (selected != -1) {
			
				// The right button opens the popup and leaves the check state alone; any other
				// button toggles the row's check.
				if (SwingUtilities.isRightMouseButton(e)) {
					getPopup().show(selector, e.getX(), e.getY());
				}
				else {
					selectItem(selected);
				}
			}
		}
	});
		
	JScrollPane scroll = new JScrollPane(selector);
		
	splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	splitPane.add(scroll, "left");
	splitPane.add(chartPane, "right");
	// The list gets 180 pixels on the left and the tabbed charts fill the rest.
	splitPane.setDividerLocation(180);
	splitPane.setOneTouchExpandable(true);
	// prepare update thread
	ChartThread thread = new ChartThread();
	// start internal thread
	thread.start();	

	// "Center" is the BorderLayout.CENTER constraint.
	this.add(splitPane, "Center");
}

/**
 * Create a popup menu.
 * @return javax.swing.JPopupMenu
 */

private JPopupMenu getPopup() {
	// The menu is built lazily once; the getPopup call below comes after menu is assigned, so it
	// returns the same menu and does not recurse.
	if (menu == null) {
		menu = new JPopupMenu();
		final JMenuItem selectAll = new JMenuItem("Select all");
		final JMenuItem deselectAll = new JMenuItem("Deselect all");
		menu.add(selectAll);
		menu.add(deselectAll);
		getPopup().addSeparator();
		selectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Each setSelected(true) attaches consumers, and holders that are already checked
				// return early, so none get a second set.
				for (int i=0; i<model.size(); i++) {
					((ValueHolder)model.get(i)).setSelected(true);
				}
				selector.repaint();					
			}	
		});

		deselectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (int i=0; i<model.size(); i++) {
					((ValueHolder)model.get(i)).setSelected(false);
				}
				selector.repaint();
			}	
		});

	}
	return menu;
}

/**
 * Adds popup menus for property filtering according to property type.
 */

private void addMenuSelector() {
	
	// Names come from the device type, so the menus list every property name of the type, sorted.
	String[] names = getCommonPropertyNames();
	
	// The two submenus are created once, placed after the separator, and reused for later types;
	// only their items are rebuilt.
	if (selectMenu==null) {
		selectMenu = new JMenu("Select properties");
		getPopup().add(selectMenu);
	}
	if (deselectMenu==null) {
		deselectMenu = new JMenu("Deselect properties");
		getPopup().add(deselectMenu);
	}

	selectMenu.setEnabled(true);
	deselectMenu.setEnabled(true);

	for (int i=0; i<names.length; i++) {
		// Each name gets one item in each submenu, and a holder matches when its name equals the
		// item text. For example, the item "current" checks every FLAT holder whose property name
		// is "current", across all groups.
		final JMenuItem selectItem = new JMenuItem(names[i]);	

		selectMenu.add(selectItem);
		selectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (int i=0; i<model.size(); i++) {
					ValueHolder holder = (ValueHolder)model.get(i);
					if (holder.name.equals(selectItem.getText())) {
						holder.setSelected(true);
					}
				}
				selector.repaint();					
			}	
		});

		final JMenuItem deselectItem = new JMenuItem(names[i]);
		deselectMenu.add(deselectItem);
		deselectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (int i=0; i<model.size(); i++) {
					ValueHolder holder = (ValueHolder)model.get(i);
					if (holder.name.equals(deselectItem.getText())) {
						holder.setSelected(false);
					}
				}
				selector.repaint();
			}	
		});
	}

}

/**
 * Removes all popup menus for property filtering.
 */

private void destroyMenuSelector() {
	// Items are removed in pairs at index 0, which relies on both menus holding the same number of
	// items, as addMenuSelector adds them.
	if (selectMenu != null && deselectMenu != null) {
		while (selectMenu.getItemCount()>0) {
			JMenuItem selectItem = selectMenu.getItem(0);
			ActionListener[] selectAction = selectItem.getActionListeners();
			for (int j=0; j<selectAction.length; j++) {
				selectItem.removeActionListener(selectAction[j]); 
				selectAction[j] = null;
			}
			selectMenu.remove(selectItem); 
			selectItem = null;

			JMenuItem deselectItem = deselectMenu.getItem(0);
			ActionListener[] deselectAction = deselectItem.getActionListeners();
			for (int j=0; j<deselectAction.length; j++) {
				deselectItem.removeActionListener(deselectAction[j]); 
				deselectAction[j] = null;
			}
			deselectMenu.remove(deselectItem); 
			deselectItem = null;
		}
		
		selectMenu.setEnabled(false);
		deselectMenu.setEnabled(false);
	}
}

/**
 * Returns sorted and common property names.
 * @return sorted property names of the device type
 */

private String[] getCommonPropertyNames() {
	
	// On a naming failure the error is reported and the empty array is returned, so the menus stay
	// empty.
	String[] names = new String[0];
	try {
		names = DeviceTableUtilities.getPropertyNames(type);
	} catch (NamingException e) {
		parent.getApplication().reportException(e);
	}
	
	Arrays.sort(names);
	return names;
}

/**
 * Toggles the selection of the value holder at the specified index.
 */

private void selectItem(int selected) 
{
	// The holder toggles itself, and setSelected attaches or detaches its consumers.
	ValueHolder holder = (ValueHolder)model.getElementAt(selected);	
	holder.setSelected(!holder.isSelected());
	this.repaint();
}

/**
 * Dispatches holder consumers to chart, data acuqisition or reliase them.
 */

private void dispatchValueHolder(ValueHolder holder) 
{
	/* One value per one holder. */
	if (mode == FLAT) {
		// In FLAT mode the holder's value is one property. Checking attaches consumers, and
		// unchecking detaches them and then releases the adapter if the factory already has one
		// for the property (lookup only, nothing is created).
		TypelessProperty property = (TypelessProperty)holder.value;
		if (holder.isSelected()) {
			dispatchConsumers(property, holder, holder.name);
		}
		else {
			clearConsumers(holder);
			TypelessPropertyAdapter adapter = getAdapterFromFactory(property, false);
			if (adapter != null) getAdapterFactory().releaseDataSource(adapter);
		}
	}
	/* One group per one holder. */
	else if (mode == GROUP) {
		// In GROUP mode every chartable property of the group is attached or released in turn, and
		// the consumers are cleared once after the loop because they are kept per holder, not per
		// property.
		String[] names = holder.group.getPropertyNames();
		for (int j=0; j<names.length; j++) {
			TypelessProperty property = holder.group.get(names[j]);
			if (isPropertyChartable(property)) {
				if (holder.isSelected()) {
					dispatchConsumers(property, holder, names[j]);
				}
				else {
					TypelessPropertyAdapter adapter = getAdapterFromFactory(property, false);
					if (adapter != null) getAdapterFactory().releaseDataSource(adapter);
				}
			}
		}
		
		if (!holder.isSelected()) {
			clearConsumers(holder);
		}
	}
	
}

/**
 * Creates and returns specific data source adapter.
 */
 
private com.selbedor.abeans.adapters.TypelessPropertyAdapter getAdapterFromFactory(TypelessProperty property, boolean create) {
	// With create true a new adapter is made for the property; with false an existing one is
	// looked up. Failures are reported and give null.
	try {
		// A factory that failed to load has been reported already.
		if (getAdapterFactory() == null) {
			return null;
		}
		if (create) {
			return getAdapterFactory().createDataSource(property);
		}
		else {
			return getAdapterFactory().getDataSource(property);
		}
	} catch (com.selbedor.util.CommonException e) {
		parent.getApplication().reportException(e, "Failed to create DataSource for " + property + ".");
	}
	
	return null;
}
/**
 * Returns a factory which creates and manages specific data source (adapters).
 */
private com.selbedor.abeans.adapters.AdapterFactory getAdapterFactory() {
	// The factory is fetched once through the plug-in manager and cached. After a failed load it
	// stays null, so the next call tries again and reports again.
	if (factory == null) {		
		try {
			factory = (com.selbedor.abeans.plugins.AdapterFactoryPlugIn)parent.getPlugInManager().acquirePlugIn(
				ChartPanel.adapterFactoryPlugInClass == null ? (ChartPanel.adapterFactoryPlugInClass = ChartPanel.loadClass("com.selbedor.abeans.plugins.AdapterFactoryPlugIn")) : ChartPanel.adapterFactoryPlugInClass);
		} catch (com.selbedor.gui.core.PlugInException e) {
			parent.getApplication().reportException(e, "Failed to load AdapterFactoryPlugIn");
		}
	
	}
	
	return factory;	
}
/**
 * Remove trend and histogram consumers and releases them.
 */

private void clearConsumers(ValueHolder holder) {
	
	// An unknown mode leaves the array empty, so no listeners are removed but the consumers are
	// still released.
	TypelessProperty[] properties = new TypelessProperty[0];

	if (mode == FLAT) {
		properties = new TypelessProperty[] {(TypelessProperty)holder.value};
	}
	else if (mode == GROUP) {
		properties = holder.group.toPropertyArray();
	}
	
	// In GROUP mode each consumer is removed from every property of the group, including the one
	// it was attached to, before the chart releases it.
	for (int i=0; i<holder.trendConsumers.size(); i++) {
	
		TrendInterceptorConsumer consumer = (TrendInterceptorConsumer)holder.trendConsumers.get(i);
		
		for (int j=0; j<properties.length; j++) { 
			properties[j].removeDynamicValueListener(consumer);
			properties[j].removeLinkListener(consumer);
		}
		
		trend.releaseConsumer((DataConsumer)holder.trendConsumers.get(i));
	}

	for (int i=0; i<holder.histogramConsumers.size(); i++) {
		HistogramConsumer consumer = (HistogramConsumer)holder.histogramConsumers.get(i);
		for (int j=0; j<properties.length; j++) {
			properties[j].removeDynamicValueListener(consumer);
			properties[j].removeLinkListener(consumer);
		}
		histogram.releaseConsumer((DataConsumer)holder.histogramConsumers.get(i));
	}
		
	// The lists are emptied so that checking the holder again starts from a fresh pair of
	// consumers.
	holder.trendConsumers.clear();
	holder.histogramConsumers.clear();
}

/**
 * Dispatch consumers to chart and sets to specified property.
 */

private void dispatchConsumers(TypelessProperty property, ValueHolder holder, String propertyName) {

	// The adapter's short property name becomes the series name in both charts.
	TypelessPropertyAdapter adapter = getAdapterFromFactory(property, true);
	// The failure has been reported; the property is not charted.
	if (adapter == null) {
		return;
	}
	String name = adapter.getProperty().getIdentifier().getShortName();
	Class cl = adapter.getAcceptableConsumerTypes()[0];
		
	// In GROUP mode a holder collects one trend and histogram pair for each chartable property.
	TrendInterceptorConsumer trendConsumer = new TrendInterceptorConsumer(trend, name);
	HistogramConsumer histogramConsumer = new HistogramConsumer(histogram, name);
	holder.trendConsumers.add(trendConsumer);
	holder.histogramConsumers.add(histogramConsumer);

	java.util.HashMap charac = new java.util.HashMap();
	if (mode == FLAT) {
		// setSelected has already set the flag, so getColor gives the holder's own color here,
		// matching the list row. GROUP mode gives each property a random color with components
		// from 0 to 254.
		charac.put("color", holder.getColor());
	}
	else if (mode == GROUP) {
		charac.put("color", new Color((int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255)));
	}
	
	// The color override is set before the consumers are added, so they receive it with the
	// adapter's characteristics.
	adapter.setOverridenCharacteristics(charac);

	try {
		
		adapter.addConsumer(trendConsumer);
		adapter.addConsumer(histogramConsumer);

		property.addDynamicValueListener(trendConsumer);
		property.addDynamicValueListener(histogramConsumer);
		
		property.addLinkListener(trendConsumer);
		property.addLinkListener(histogramConsumer);

		// The link state is copied because a link that was made before the listeners were
		// registered sends no event, and ChartThread only replays values for linked consumers.
		if (property.isLinked()) {
			trendConsumer.linked = true;
			histogramConsumer.linked = true;
		}
					
	}
	catch (PropertyVetoException e1) {
		parent.getApplication().reportException(e1);
	}

}

/**
 * Gets the property groups currently selected owned by the owner.
 * @return abeans.models.PropertyGroup[]
 */
 
public PropertyGroup[] getSelectedPropertyGroups() {

	// Groups are used as map keys so that several checked FLAT holders of one group give that
	// group once; the result order is not defined.
	HashMap selectedGroups = new HashMap();
	for (int i=0; i<selectedElements.size(); i++) {	
		PropertyGroup group = ((ValueHolder)selectedElements.get(i)).group;
		selectedGroups.put(group, group);
	}
	
	PropertyGroup[] pg = new PropertyGroup[selectedGroups.size()];
	return (PropertyGroup[])selectedGroups.values().toArray(pg);
}

/**
 * Gets the property groups owned by the owner.
 * @return abeans.models.PropertyGroup[]
 */
 
public PropertyGroup[] getPropertyGroups() {
	PropertyGroup[] pg = new PropertyGroup[propertyGroups.size()];
	return (PropertyGroup[])propertyGroups.toArray(pg);
}

/**
 * Adds a new property group and creates value holders for it.
 * @param group abeans.models.PropertyGroup
 */

private void internalAddPropertyGroup(PropertyGroup group, boolean notify) {
	
	// The snapshot is taken only when this call fires the change event itself.
	ArrayList oldPropertyGroups = null;
	if (notify) {
		oldPropertyGroups = (ArrayList)propertyGroups.clone();
	}
	
	// check type		
	if (type==null) {
		// The first group fixes the type. A group of another type that is not derived from it is
		// refused with IllegalStateException, or with IllegalArgumentException if the type lookup
		// fails, and in both cases it is not added.
		setDeviceType(group.getGroupType());
	}
	else {
		try {
			if (!checkType(group.getGroupType())) {
				throw new IllegalStateException("Group type '" + group.getGroupType() + "' does not match with '" + type + "'.");
			}
		} catch (NamingException ex) {
			throw new IllegalArgumentException("Group type '" + group.getGroupType() + "' does not match with '" + type + "'.");
		}
	}
	
	if (mode == FLAT) {
		String[] names = group.getPropertyNames();
		for (int i=0; i<names.length; i++) {
			TypelessProperty property = group.get(names[i]);
			if (this.isPropertyChartable(property)) {
				// The display name is the property's full identifier name, and the short property
				// name is kept for matching popup items.
				allElements.add(new ValueHolder(property, group, property.getIdentifier().getName(), names[i]));
			}
		}
	}
	else if (mode == GROUP) {
		// In GROUP mode the row shows the group's remote name and has an empty property name, so
		// the popup items match none of these rows.
		allElements.add(new ValueHolder(group, group, group.getRemoteInfo().getRemoteName(), ""));
	}	

	propertyGroups.add(group);
	
	// With notify off a batch caller rebuilds the list and fires one event for all groups.
	if (notify) {
		dispatchElementsToList();
		firePropertyChange("PropertyGroups", oldPropertyGroups, propertyGroups);
		selector.repaint();
	}	
}

/**
 * Adds a new property group.
 * @param group abeans.models.PropertyGroup
 */

public void addPropertyGroup(PropertyGroup group) {
	// Chart updates are held while holders and consumers change, then resumed, also when the
	// group is refused.
	suspend();
	try {
		internalAddPropertyGroup(group, true);
	} finally {
		resume();
	}
}

/**
 * Adds a set of new property groups.
 * @param groups abeans.models.PropertyGroup[]
 */

public void addPropertyGroups(PropertyGroup[] groups) {
	// If a group is refused partway through, the groups added before it stay added without an
	// event, and the finally block still resumes the charts.
	suspend();
	ArrayList oldPropertyGroups = (ArrayList)propertyGroups.clone();
	
	try {
		for (int j=0; j<groups.length; j++) {
			internalAddPropertyGroup(groups[j], false);
		}
		
		firePropertyChange("PropertyGroups", oldPropertyGroups, propertyGroups);
		dispatchElementsToList();
		selector.repaint();
	} finally {
		resume();
	}
}

/**
 * Clears the model, sorts the list of all elements and
 * adds all elements to the model.
 */

private void dispatchElementsToList() {
	// The model is rebuilt from allElements, sorted with NumericStringComparator, so new holders
	// take their sorted places.
	model.clear();
	
	Collections.sort(allElements, new NumericStringComparator());
	
	for (int i=0; i<allElements.size(); i++) {
		model.addElement(allElements.get(i));
	}
}

/**
 * Returns <code>true</code> if device type is same as checkType or
 * checkType is one of <code>type</code> derivations.
 * @param checkType name of type to check
 * @return <code>true</code> if device type is same as checkType or
 * checkType is one of <code>type</code> derivations.
 * @exception javax.naming.NamingException when error accurs */
 
private boolean checkType(Name checkType) throws NamingException {
	// Walks up the type hierarchy through resolveDirectType until the panel type is found or the
	// chain ends in null. For example, if C derives from B and B derives from A, with A as the
	// panel type, the checks go C, B, A and the result is true.
	DistributedRelationshipDirectory dir = DefaultDistributedRelationshipDirectory.getRelationshipDirectory();

	Name resolvedType = checkType;

	while (resolvedType != null) {
		if (type.equals(resolvedType)) {
			return true;
		}

		resolvedType = dir.resolveDirectType(resolvedType);
	}
	
	return false;
}

/**
 * Removes an existing property group.
 * Value holders of the group are deselected and removed.
 * @param group abeans.models.PropertyGroup
 */

private void internalRemovePropertyGroup(PropertyGroup group, boolean notify) {

	ArrayList oldPropertyGroups = null;
	if (notify) {
		oldPropertyGroups = (ArrayList)propertyGroups.clone();
	}
		
	
	// In FLAT mode the removal is tried for every property of the group, and properties that are
	// not chartable have no holder, so nothing happens for them.
	if (mode == FLAT) {
		TypelessProperty[] properties = group.toPropertyArray();
		for (int i=0; i<properties.length; i++) {
			removeValueHolder(properties[i]);
		}
	}
	else if (mode == GROUP) {
		removeValueHolder(group);
	}

	propertyGroups.remove(group);
	// Once the last group is gone, type is cleared so that a group of another type can be added
	// next; the popup menus keep the old names until setDeviceType runs again.
	if (propertyGroups.size()==0) {
		type = null;
	}
	
	if (notify) {
		firePropertyChange("PropertyGroups", oldPropertyGroups, propertyGroups);
		selector.repaint();
	}
}

/**
 * Removes an existing property group.
 * @param group abeans.models.PropertyGroup
 */

public void removePropertyGroup(PropertyGroup group) {
	// Chart updates are held while the group's holders are unchecked and removed.
	suspend();
	internalRemovePropertyGroup(group, true);
	resume();

}

/**
 * Removes an existing set of property groups.
 * @param groups abeans.models.PropertyGroup[]
 */

public void removePropertyGroups(PropertyGroup[] groups) {
	suspend();
	ArrayList oldPropertyGroups = (ArrayList)propertyGroups.clone();
	
	for (int i=0; i<groups.length; i++) {
		internalRemovePropertyGroup(groups[i], false);
	}
	
	firePropertyChange("PropertyGroups", oldPropertyGroups, propertyGroups);
	selector.repaint();
	
	resume();

}

/**
 * Removes the value holder of the given value from the model and destroys it.
 */

private void removeValueHolder(Object value) {
	// Finds the first holder whose value equals the given one. Unchecking it before destroy
	// detaches its consumers and releases its adapters while its value and group are still set.
	for (int j=0; j< model.size(); j++) {
		ValueHolder holder = (ValueHolder)model.get(j);
		if (holder.value.equals(value)) {
			holder.setSelected(false);
			model.removeElement(holder);
			allElements.remove(holder);
			holder.destroy();
			holder = null;
			break;
		}
	}
}

/**
 * Sets specified device type. Throws an exception, if property groups
 * were already added.
 * @param type javax.naming.Name device's type name
 * @exception IllegalStateException thrown object is not empty and contains some property groups
 */
 
public void setDeviceType(Name type) {
	// The type can only change while no groups are present, because existing holders were checked
	// against the old type.
	if (propertyGroups.size()>0) {
		throw new IllegalStateException("Cannot set device type to non empty selector.");
	}

	this.type = type;
		
	// The menus of a previous type are emptied before the new names are added.
	if (mode == FLAT) {
		destroyMenuSelector();
		addMenuSelector();
	}				
}
/**
 * Returns parent panel.
 * @return parent panel
 */
public CosyApplicationPanel getCosyPanelParent() 
{
	return parent;
}
/**
 * Destroy all consumers and elements.
 */

public void destroy() 
{
	// Every checked holder is unchecked first, so its consumers and adapters are released before
	// destroy drops them; after that the panel is empty and has no type.
	ArrayList oldPropertyGroups = (ArrayList)propertyGroups.clone();
	
	destroyMenuSelector();
	
	for (int i=0; i<model.size(); i++) {
		ValueHolder holder = (ValueHolder)model.get(i);
		if (holder.isSelected()) {
			holder.setSelected(false);
		}
		holder.destroy();
		holder = null;
	}

	model.clear();
	selectedElements.clear();
	propertyGroups.clear();
	allElements.clear();

	type = null;

	this.repaint();
	
	firePropertyChange("PropertyGroups", oldPropertyGroups, propertyGroups);
}

/**
 * Sets parent panel.
 * @param panel parent panel
 */
public void setCosyPanelParent(CosyApplicationPanel panel) {
	parent = panel;
}

public SpikeTrendDisplayer getTrend() {
	return trend;	
}

public SpikeHistogramDisplayer getHistogram() {
	return histogram;
}
/**
 * Shows the panel in a frame.
 * @param args java.lang.String[]
 */

public static void main(String[] args) {

	// Demo frame showing an empty FLAT panel.
	javax.swing.JFrame frame = new javax.swing.JFrame();
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.setSize(400,400);
	frame.setContentPane(new ChartPanel(FLAT));
	frame.show();
	
}

/**
 * Determines which properties are charble.
 */

private boolean isPropertyChartable(TypelessProperty prop) {
	// A property is chartable when its first access type is exactly DoubleAccess, LongAccess or
	// PatternAccess; each class is loaded on first use and cached in a static field.
	return 	(prop.getAccessTypes()[0] == (doubleAccessClass == null ? (ChartPanel.doubleAccessClass = ChartPanel.loadClass("com.selbedor.datatypes.DoubleAccess")) : doubleAccessClass) ||
			prop.getAccessTypes()[0] == (longAccessClass == null ? (ChartPanel.longAccessClass = ChartPanel.loadClass("com.selbedor.datatypes.LongAccess")) : longAccessClass) ||
			prop.getAccessTypes()[0] == (patternAccessClass == null ? (ChartPanel.patternAccessClass = ChartPanel.loadClass("com.selbedor.datatypes.PatternAccess")) : patternAccessClass));
}

/**
 * Sets chart panel mode.
 * Changes mode and applies property groups to new mode.
 */

public void setMode(ChartPanelMode newMode) {
	
	// All groups and the checked groups are saved, the panel is cleared, and the groups are added
	// again under the new mode. Then every holder of a previously checked group is checked. So
	// going from GROUP to FLAT checks all chartable properties of a checked group, and going from
	// FLAT to GROUP checks a group if any one of its properties was checked.
	if (newMode == mode) {
		return;
	}
	
	ChartPanelMode old = mode;
	
	PropertyGroup[] propertyGroups = getPropertyGroups();
	PropertyGroup[] selectedGroups = getSelectedPropertyGroups();
	destroy();
	
	mode = newMode;

	addPropertyGroups(propertyGroups);

	for (int i=0; i<selectedGroups.length; i++) {
		for (int j=0; j<model.size(); j++) {
			ValueHolder holder = (ValueHolder)model.get(j);
			if (holder.group.equals(selectedGroups[i])) {
				holder.setSelected(true);
			}
		}
	}

	propertyGroups = null;
	selectedGroups = null;
	
	firePropertyChange("ChartPanelMode", old, mode);	
	
}

/**
 * Returns chart panel mode.
 */

public ChartPanelMode getMode() {
	return mode;
}

// suspends trend and histogram updates while groups are modified

public void suspend() {
	// Holds updates on both charts; each call is paired with resume.
	trend.suspend();
	histogram.suspend();
}

public void resume() {	
	trend.resume();
	histogram.resume();
}

	/**
	 * Class caches filled on first use by loadClass.
	 */
	static Class adapterFactoryPlugInClass;
	static Class doubleAccessClass;
	static Class longAccessClass;
	static Class patternAccessClass;

  /* ----------------------- nested classes ----------------------- */
	
private class SelectorRenderer extends JCheckBox implements javax.swing.ListCellRenderer {	
	
	/**
	 * A single checkbox is reused to paint every row. Its text is the display name, its foreground
	 * is the holder color (black unless the row is checked in FLAT mode), and its background
	 * follows the list selection.
	 */
	public SelectorRenderer() {		
		super();
		this.setPreferredSize(new Dimension(80,18));
	}
	public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		if (value != null && value instanceof ValueHolder) {
			ValueHolder val = (ValueHolder)value;
			this.setText(val.displayName);
			this.setForeground(val.getColor());

			this.setOpaque(true);
			
			if (isSelected) {
				this.setBackground(selector.getSelectionBackground());
			}
			else {
				this.setBackground(selector.getBackground());
			}
			
			if (val.isSelected) {
				this.setSelected(true);
			}
			else {			
				this.setSelected(false);
			}
					
			return this;
		}
		else {
			// Rows that are not holders are painted as an empty label.
			return new JLabel();
		}
		
	}
		
	/**
	 * These are no-ops, in the way DefaultListCellRenderer does it, because the renderer is only
	 * used to stamp cells and must not start repaint or layout work.
	 */
	public void repaint(int x, int y, int width, int height) {}
	public void repaint(Rectangle r) {}
	public void validate() {}
	public void revalidate() {}
	
}

/**
 * One list row. Its value is a property in FLAT mode or a group in GROUP mode, and it owns the
 * consumers attached while it is checked.
 */
private class ValueHolder implements Comparable {
	Object value = null;
	/* Indicates if this value holder is selected or not. */
	private boolean isSelected = false;
	/* Display name. */
	String displayName = "";
	/* Property name. */
	String name = "";
	/* Property group. */
	PropertyGroup group = null;
	/* Color of selected element. */
	final Color color;
	/* List of trend consumers and histogram consumers. */
	ArrayList trendConsumers;
	ArrayList histogramConsumers;
	
	ValueHolder(Object value, PropertyGroup group, String displayName, String name) {
		this.trendConsumers = new ArrayList();
		this.histogramConsumers = new ArrayList();
		// The random color is fixed for the holder's life, with each component from 0 to 254.
		this.color = new Color((int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255));
		this.value = value;
		this.displayName = displayName;
		this.group = group;
		this.name = name;		
	}
	
	/**
	 * Only drops references and clears the lists, without detaching listeners, so callers uncheck
	 * the holder before destroying it.
	 */
	void destroy() 
	{
		this.value = null;
		this.group = null;

		trendConsumers.clear();
		histogramConsumers.clear();
		histogramConsumers = null;
		trendConsumers = null;

		displayName = "";
		isSelected = false;
	}

	Color getColor() {
		if (isSelected && mode == FLAT) {
			return color;
		}
		else {
			return Color.BLACK;
		}
	}
	
	/**
	 * update list of selected elements.
	 */

	void setSelected(boolean selected) {
		// Returns early when nothing changes, so consumers are never attached twice or released
		// when none exist.
		if (isSelected == selected) {
			return;
		}

		// The chart thread reads the selected holders and their consumers under the same lock.
		synchronized (selectedElements) {
			isSelected = selected;

			if (isSelected) {
				selectedElements.add(this);
			}
			else {
				selectedElements.remove(this);
			}

			// Dispatching runs under the lock, so ChartThread finishes or waits out its pass
			// before consumer lists change.
			dispatchValueHolder(this);
		}
	}
	
	boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Orders rows by display name; any object that is not a holder compares as smaller.
	 */
	public int compareTo(Object o) {
		if (!(o instanceof ValueHolder)) {
			return -1;
		}
		
		return displayName.compareTo(((ValueHolder)o).displayName);
	}

	public String toString() {
		return displayName;
	}	
}

/**
 * Has no members; only its two instances matter, as identity tokens.
 */
private static class ChartPanelMode {}

/**
 * Trend consumer that draws values as a percentage of the property's preferred Y range instead of
 * raw units. It also follows timeout and link events so that ChartThread knows when to replay the
 * last value.
 */
private class TrendInterceptorConsumer extends SpikeTrendConsumer implements DynamicValueListener, LinkListener 
{
	private double range;
	private double max;
	private double min;
	
	boolean timeOut = false;
	boolean linked = false;

	double lastValue = Double.NaN;
	long lastLocalTime = System.currentTimeMillis();

	public TrendInterceptorConsumer(DecoratedChart displayer, String name) {
		super(displayer, name);
		
		// Sets the title of the whole trend chart, which every consumer of this type sets the same
		// way.
		displayer.setTitle("Relative scale in percentage [%]");
		displayer.setTitleVisible(true);

		// The raw range is read before the chart's preferred scale is changed to 0 to 100.
		max = model.getPreferedYScale().max();
		min = model.getPreferedYScale().min();
		range = max - min;
		
		model.getPreferedYScale().set(0,100);
		
		// The raw range stays visible in the series name; for example, a series named "I" with a
		// range from 0 to 10 is shown as "I (0.0 - 10.0)".
		String displayName = model.getName() + " (" + min + " - " + max + ")";
		model.setName(displayName);
	}
	
	public void updateValue(long timestamp, double value) throws com.selbedor.util.CommonException 
	{
		// After the model is gone, updates are ignored.
		if (model == null) {
			return;
		}
		
		// The raw value is kept, not the scaled one, so a periodic replay scales it again with the
		// current range.
		lastValue = value;
		lastLocalTime = System.currentTimeMillis();

		// For example, with min 0, max 50 and a value of 20, the point is (20 − 0) × 100 / 50 = 40
		// percent.
		value = ((value - min) * 100) / range;
		// Timestamps in milliseconds are plotted in seconds.
		model.addPoint(timestamp/1000.0, value);
	}
	
	public void setCharacteristics(java.util.Map characteristics) {		
		
		// Applying the incoming characteristics first can change the preferred scale, so the range
		// is read again afterwards.
		super.setCharacteristics(characteristics);

		max = model.getPreferedYScale().max();
		min = model.getPreferedYScale().min();
		range = max - min;

		java.util.Map ch = new java.util.HashMap();
		Object displayNameValue = characteristics.get("displayName");
		if (displayNameValue!=null) {
			String displayName = (String)displayNameValue;
			
			// For example, displayName "I" with units "A" and a range from 0 to 10 becomes "I (0.0
			// - 10.0) [A]".
			displayName += " (" + min + " - " + max + ")";
			
			Object unitsValue = characteristics.get("units");
			if (unitsValue != null) {
				String units = (String)unitsValue;
				displayName += " [" + units + "]";
			}
			
			ch.put("displayName", displayName);
		}

		// A second pass sets only the built name, and then the scale is put back to 0 to 100
		// because the first pass may have changed it.
		super.setCharacteristics(ch);
		
		model.getPreferedYScale().set(0,100);
	}

	public void updatePeriodically(long timestamp) throws com.selbedor.util.CommonException {
		// Plots the last raw value again at the given time; ChartThread only calls this after more
		// than a second without a real update.
		updateValue(timestamp, lastValue);		
	}
	
	/**
	 * Value updates arrive through updateValue from the adapter, so these events are not used;
	 * only timeout and link changes matter here.
	 */
	public void valueUpdated(AbstractDynamicValueEvent event) {}
	
	public void valueChanged(AbstractDynamicValueEvent event) {}
	
	/**
	 * While timed out, ChartThread does not replay the last value.
	 */
	public void valueTimeoutStarts(AbstractDynamicValueEvent event) {
		timeOut = true;
	}
	
	public void valueTimeoutStops(AbstractDynamicValueEvent event) {
		timeOut = false;
	}
	
	public void valueTimelagStarts(AbstractDynamicValueEvent event) {}
	public void valueTimelagStops(AbstractDynamicValueEvent event) {}
	public void valueErrorResponse(AbstractDynamicValueEvent event) {}
	
	/**
	 * Link state gates the replays in ChartThread; the first value comes from dispatchConsumers.
	 */
	public void linkableResumed(LinkEvent event) {
		linked = true;
	}
	
	public void linkableSuspended(LinkEvent event) {
		linked = false;
	}
	
	public void linkEstablished(LinkEvent event) {
		linked = true;
	}
	
	public void linkLost(LinkEvent event) {
		linked = false;
	}
}

/**
 * Histogram consumer that records raw values and the same timeout and link state as the trend
 * consumer, so that ChartThread can replay its last value.
 */
private class HistogramConsumer extends SpikeHistogramConsumer implements DynamicValueListener, LinkListener 
{
	boolean timeOut = false;
	boolean linked = false;

	long lastLocalTime = System.currentTimeMillis();
	double lastValue = Double.NaN;

	public HistogramConsumer(BaseChart chart, String name) {
		super(chart, name);
	}

	public void updateValue(long timestamp, double value) throws com.selbedor.util.CommonException 
	{
		if (model == null) {
			return;
		}
		
		lastValue = value;
		lastLocalTime = System.currentTimeMillis();
		
		// The histogram receives the raw value with its timestamp in seconds.
		model.addPoint(timestamp/1000.0, value);
	}
	
	public void updatePeriodically(long timestamp) throws com.selbedor.util.CommonException {
		updateValue(timestamp, lastValue);		
	}
	
	public void valueUpdated(AbstractDynamicValueEvent event) {}
	
	public void valueChanged(AbstractDynamicValueEvent event) {}
	
	public void valueTimeoutStarts(AbstractDynamicValueEvent event) {
		timeOut = true;
	}
	
	public void valueTimeoutStops(AbstractDynamicValueEvent event) {
		timeOut = false;
	}
	
	public void valueTimelagStarts(AbstractDynamicValueEvent event) {}
	public void valueTimelagStops(AbstractDynamicValueEvent event) {}
	public void valueErrorResponse(AbstractDynamicValueEvent event) {}
	
	public void linkableResumed(LinkEvent event) {
		linked = true;
	}
	
	public void linkableSuspended(LinkEvent event) {
		linked = false;
	}
	
	public void linkEstablished(LinkEvent event) {
		linked = true;
	}
	
	public void linkLost(LinkEvent event) {
		linked = false;
	}
}

/**
 * Keeps both charts moving for properties whose values stop changing by replaying the last value.
 */
private class ChartThread extends java.lang.Thread  {
	public void run() {
		while (true) {
			
			// for each selected group update charts; selection changes wait for the pass
			synchronized (selectedElements) {
				for (int i=0; i<selectedElements.size(); i++) {
			
					// TREND
					ArrayList trconsumers = ((ValueHolder)selectedElements.get(i)).trendConsumers;
			
					for (int j=0; j<trconsumers.size(); j++) {
						TrendInterceptorConsumer c = (TrendInterceptorConsumer)trconsumers.get(j);
						long time = System.currentTimeMillis();

						// A replay needs no timeout, a live link, more than 1000 ms since the last
						// update, and a last value below +∞, which is false for the starting NaN
						// and for +∞. For example, with the last update at t = 0 and a pass at t =
						// 1500, the value is replayed at 1500, and that resets lastLocalTime.
						if (!c.timeOut && c.linked && (time - c.lastLocalTime > 1000) && c.lastValue < Double.POSITIVE_INFINITY) {
							try {
								c.updatePeriodically(time);
							}
							catch (com.selbedor.util.CommonException e) {
								parent.getApplication().reportException(e);
							}
						}				
					}
			
					// HISTOGRAM
					ArrayList histConsumers = ((ValueHolder)selectedElements.get(i)).histogramConsumers;
			
					for (int j=0; j<histConsumers.size(); j++) {
						HistogramConsumer c = (HistogramConsumer)histConsumers.get(j);
						long time = System.currentTimeMillis();

						if (!c.timeOut && c.linked && (time - c.lastLocalTime > 1000) && c.lastValue < Double.POSITIVE_INFINITY) {
							try {
								c.updatePeriodically(time);
							}
							catch (com.selbedor.util.CommonException e) {
								parent.getApplication().reportException(e);
							}
						}				
					}
				}			
			}
			
			try {
				synchronized (this) {
					// Nothing in this class calls notify on the thread, so this works as a pause
					// of about two seconds between passes.
					wait(2000);
				}
			}
			catch (InterruptedException e) {
				// An interrupt is reported and the loop goes on with its next pass.
				parent.getApplication().reportException(e);
			}
		}
	}	
}

	/* Loads the named class; a missing class is rethrown as NoClassDefFoundError. */
	    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is kept as the error's cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
