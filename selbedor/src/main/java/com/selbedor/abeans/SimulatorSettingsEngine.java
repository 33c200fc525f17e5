package com.selbedor.abeans;

import abeans.pluggable.simulator.Entity;
import abeans.pluggable.simulator.Simulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Engine of the simulator settings: lists the entities of the simulator and adds, removes and
 * modifies them as the view asks. It listens to the view's type combo, structure tree and
 * buttons, and reports to the view only through property changes named after the view's setters
 * (<code>typeComboModel</code>, <code>dataComboModel</code>, <code>contextComboModel</code>,
 * <code>structureTreeModel</code>, <code>simulatorSettingsModel</code>,
 * <code>structureTreeSelection</code>).
 */
public class SimulatorSettingsEngine extends AbeansEngine implements ItemListener, TreeSelectionListener, ActionListener {
	private final Simulator simulator = Simulator.getInstance();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final DefaultComboBoxModel dataComboModel;
	// the model the view shows; the view copies the edited values into it on OK
	private SimulatorSettingsModel model;
	// the entity selected in the tree, the parent of an entity being added
	private Entity selected;
	private Entity parent;

	/**
	 * Creates the engine; {@link #initialize()} fills the view.
	 */
	public SimulatorSettingsEngine() {
		super("SimulatorSettings", "Channel");
		dataComboModel = new DefaultComboBoxModel(simulator.getDataProducers());
		// a data producer chosen while editing brings its own parameters
		dataComboModel.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				if (model != null && model.mode != SimulatorSettingsModel.VIEW && model.dataSource
					&& dataComboModel.getSelectedItem() != null
					&& !dataComboModel.getSelectedItem().equals(model.dataProducer)) {
					model.dataProducer = dataComboModel.getSelectedItem();
					setParameters(model, simulator.getDefaultParameters((String)model.dataProducer));
					fire("simulatorSettingsModel", model);
				}
			}
			public void intervalAdded(ListDataEvent e) {
			}
			public void intervalRemoved(ListDataEvent e) {
			}
		});
	}
	/**
	 * Adds a listener of the changes this engine reports to the view.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}
	private void fire(String name, Object value) {
		support.firePropertyChange(name, null, value);
	}
	/**
	 * Initializes the Abeans application and fills the view: the combo models, the entity tree
	 * and an empty view mode.
	 */
	public void initialize() {
		super.initialize();
		fire("typeComboModel", new DefaultComboBoxModel(simulator.getEntityTypes()));
		fire("dataComboModel", dataComboModel);
		fire("contextComboModel", new DefaultComboBoxModel(simulator.getContextProducers()));
		fire("structureTreeModel", createTreeModel());
		show(null);
	}
	/**
	 * Shows the entity selected in the tree in view mode; this drops an edit in progress.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		selected = path == null ? null : (Entity)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		show(selected);
	}
	/**
	 * While adding, a chosen entity type sets whether a name is needed and whether the entity
	 * has producers.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && model != null && model.mode == SimulatorSettingsModel.ADD) {
			chooseType(e.getItem());
		}
	}
	/**
	 * Carries out the view's commands: add, remove, modify, ok and cancel.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("add".equals(command)) {
			startAdd();
		} else if ("remove".equals(command)) {
			// the root holds the plug namespaces and stays
			if (selected != null && selected.getParent() != null) {
				Entity p = selected.getParent();
				simulator.removeEntity(selected);
				refresh(p);
			}
		} else if ("modify".equals(command)) {
			// only data sources have producers and parameters to change
			if (selected != null && simulator.isDataSource(selected.getType())) {
				model = createModel(selected, SimulatorSettingsModel.MODIFY);
				fire("simulatorSettingsModel", model);
			}
		} else if ("cancel".equals(command)) {
			show(selected);
		} else if ("ok".equals(command) && model != null) {
			if (model.mode == SimulatorSettingsModel.ADD) {
				add();
			} else if (model.mode == SimulatorSettingsModel.MODIFY) {
				simulator.modifyEntity(selected, (String)model.dataProducer, (String)model.contextProducer, getParameters(model));
				show(selected);
			}
		}
	}
	/**
	 * Starts adding below the selected entity (beside it, if it is a data source) with the type
	 * its children most likely have.
	 */
	private void startAdd() {
		parent = selected == null ? simulator.getRoot() : selected;
		if (simulator.isDataSource(parent.getType())) {
			parent = parent.getParent();
		}
		String type = Simulator.DEVICE;
		if (parent == simulator.getRoot()) {
			type = Simulator.NAMESPACE;
		} else if (Simulator.DEVICE.equals(parent.getType())) {
			type = Simulator.CHANNEL;
		}
		model = new SimulatorSettingsModel();
		model.mode = SimulatorSettingsModel.ADD;
		model.selectedType = type;
		model.entityName = "";
		model.nameEnable = true;
		fire("simulatorSettingsModel", model);
		// the view's type combo may have shown this type already and so not report it
		chooseType(type);
	}
	/**
	 * Sets the add model for an entity type: types the simulator does not know take no name
	 * (and cannot be added); data sources get producers with their default parameters.
	 */
	private void chooseType(Object type) {
		model = new SimulatorSettingsModel();
		model.mode = SimulatorSettingsModel.ADD;
		model.nameEnable = type != null && Arrays.asList(simulator.getEntityTypes()).contains(type);
		model.dataSource = type != null && simulator.isDataSource(type.toString());
		if (model.dataSource) {
			model.dataProducer = simulator.getDataProducers()[0];
			model.contextProducer = simulator.getContextProducers()[0];
			setParameters(model, simulator.getDefaultParameters((String)model.dataProducer));
		}
		fire("simulatorSettingsModel", model);
	}
	/**
	 * Adds the entity the view's model describes and selects it; a failure is reported and the
	 * edit stays open.
	 */
	private void add() {
		String type = model.selectedType == null ? null : model.selectedType.toString();
		try {
			if (!Arrays.asList(simulator.getEntityTypes()).contains(type)) {
				throw new IllegalArgumentException("The simulator has no entity type '" + type + "'.");
			}
			Entity e;
			if (simulator.isDataSource(type)) {
				e = simulator.addEntity(parent, type, model.entityName, (String)model.dataProducer, (String)model.contextProducer, getParameters(model));
			} else {
				e = simulator.addEntity(parent, type, model.entityName, null, null, null);
			}
			refresh(e);
		} catch (IllegalArgumentException ex) {
			reportException(ex);
		}
	}
	/**
	 * Shows an entity in view mode; <code>null</code> shows nothing.
	 */
	private void show(Entity e) {
		model = createModel(e, SimulatorSettingsModel.VIEW);
		fire("simulatorSettingsModel", model);
	}
	private SimulatorSettingsModel createModel(Entity e, int mode) {
		SimulatorSettingsModel m = new SimulatorSettingsModel();
		m.mode = mode;
		if (e != null) {
			m.selectedType = e.getType();
			m.entityName = e.getName();
			m.nameEnable = true;
			m.dataSource = simulator.isDataSource(e.getType());
			m.dataProducer = e.getDataProducer();
			m.contextProducer = e.getContextProducer();
			setParameters(m, e.getParameters());
		}
		return m;
	}
	private static void setParameters(SimulatorSettingsModel m, Map<String,Object> parameters) {
		int n = parameters.size();
		m.propertyNames = new String[n];
		m.propertyTypes = new Class[n];
		m.propertyValues = new Object[n];
		Iterator<Map.Entry<String,Object>> it = parameters.entrySet().iterator();
		for (int i = 0; i < n; i++) {
			Map.Entry<String,Object> entry = it.next();
			m.propertyNames[i] = entry.getKey();
			m.propertyTypes[i] = entry.getValue().getClass();
			m.propertyValues[i] = entry.getValue();
		}
	}
	private static Map<String,Object> getParameters(SimulatorSettingsModel m) {
		Map<String,Object> parameters = new LinkedHashMap<String,Object>();
		for (int i = 0; i < m.propertyNames.length; i++) {
			parameters.put(m.propertyNames[i], m.propertyValues[i]);
		}
		return parameters;
	}
	/**
	 * Gives the view a new tree of the simulator's entities and selects an entity in it.
	 */
	private void refresh(Entity select) {
		DefaultTreeModel tree = createTreeModel();
		fire("structureTreeModel", tree);
		Enumeration nodes = ((DefaultMutableTreeNode)tree.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
			if (node.getUserObject() == select) {
				fire("structureTreeSelection", new TreePath(node.getPath()));
			}
		}
	}
	private DefaultTreeModel createTreeModel() {
		return new DefaultTreeModel(createNode(simulator.getRoot()));
	}
	private static DefaultMutableTreeNode createNode(Entity e) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(e);
		Entity[] children = e.getChildren();
		for (int i = 0; i < children.length; i++) {
			node.add(createNode(children[i]));
		}
		return node;
	}
}
