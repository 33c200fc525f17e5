/*
 * Builds a Swing editor for simulator scenario settings: a tabbed pane whose structure tab holds
 * an entity tree, type and name inputs, data and context producer combos, a parameters table,
 * add/remove/modify buttons and OK/Cancel, next to an empty persistence tab. Every component is
 * built lazily by its getter on first call. The tree, type combo and buttons send their events to
 * the SimulatorSettingsEngine made in getAbeansEngine; OK first copies the widget values into the
 * shared SimulatorSettingsModel through updateModel. The setters such as setSimulatorSettingsModel
 * push model data back into the widgets and switch them between view, add and modify modes.
 */
package com.selbedor.abeans;

import abeans.pluggable.simulator.Entity;

import com.selbedor.gui.components.introspection.ParametersTable;
import com.selbedor.gui.components.introspection.PropertiesTableModel;
import com.selbedor.gui.framework.Desktop;
import com.selbedor.gui.framework.Launcher;
import com.selbedor.gui.framework.LauncherEnvironment;
import com.selbedor.introspection.PropertyChangeAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Graphical user interface of simulator scenario mangement.
 */
public class SimulatorSettings extends AbeansLaunchable {
	// components
	private JTabbedPane tabbedPane;
	private JPanel structureTab;
	private JPanel persistenceTab;
	private JPanel buttonPanel;
	private JPanel producerPanel;
	private JTree structureTree;
	private JComboBox typeCombo;
	private JTextField nameField;
	// simulator settings engine
	private SimulatorSettingsEngine engine;
	private JComboBox contextCombo;
	private JComboBox dataCombo;
	private ParametersTable paramTable;
	/**
	 * Model shared with the engine; it stays null until setSimulatorSettingsModel gets a non-null
	 * model, and updateModel requires it to be set.
	 */
	private SimulatorSettingsModel model;
	private JPanel confirmationPanel;
	private JButton ok;
	private JButton cancel;
	private JButton add;
	private JButton remove;
	private JButton modify;
	
	// some frame properties
	private static final int WIDTH = 600;
	/**
	 * Preferred frame size, used both for the standalone frame in main and by userInitializeGUI.
	 */
	private static final int HEIGHT = 500;
	
/**
 * Main method.
 * @param args the command-line arguments
 */
public static void main(java.lang.String[] args) {
	// Standalone launch with the no-argument constructor and the window centred on screen: on a
	// 1920x1080 screen the frame gets x = 960 - 300 = 660 and y = 540 - 250 = 290.
	JFrame frame = new JFrame("Simulator Settings");
	frame.getContentPane().add(new SimulatorSettings());
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	frame.setBounds(dim.width/2-WIDTH/2, dim.height/2-HEIGHT/2, WIDTH, HEIGHT);
	frame.setVisible(true);
}
	/**
	 * Constructors pass the launcher, environment and owner (a frame, an internal frame on a
	 * desktop, or an applet) to the matching AbeansLaunchable constructor.
	 */
	public SimulatorSettings(Launcher main, LauncherEnvironment env, JFrame owner) {
		super(main, env, owner);
	}
	public SimulatorSettings(Launcher main, LauncherEnvironment env, Desktop desktop, JInternalFrame owner) {
		super(main, env, desktop, owner);
	}
	public SimulatorSettings(Launcher main, LauncherEnvironment env, JApplet owner) {
		super(main, env, owner);
	}
	
	/**
	 * Creates the settings panel without a launcher.
	 */
	public SimulatorSettings() {
		super();
	}

	/**
	 * Builds the user interface.
	 */
	public void userInitializeGUI() {
		// A 1x1 grid lets the tabbed pane fill the whole launchable area.
		setLayout(new GridLayout(1, 1));
		add(getTabbedPane());
		setTitle("Simulator Settings");
		setSize(WIDTH, HEIGHT);
	}
	/**
	 * Return the TypeCombo property value.
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getTypeCombo() {
		// Editable, so a type can be typed as well as picked; item events go to whatever the
		// engine field holds when the combo is first built, which is why getAbeansEngine has to
		// run before the GUI is built.
		if (typeCombo == null) {
			typeCombo = new JComboBox();
			typeCombo.setName("typeCombo");
			typeCombo.setEditable(true);
			typeCombo.setActionCommand("type");
			typeCombo.addItemListener(engine);
		}
		return typeCombo;
	}
	/**
	 * Return the Structure Tree property value.
	 * @return javax.swing.JTree
	 */
	private JTree getStructureTree() {
		if (structureTree == null) {
			structureTree = new JTree();
			structureTree.setName("structureTree");
			// Single selection means the engine's selection listener only ever sees one selected
			// path.
			structureTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			structureTree.addTreeSelectionListener(engine);
			// The custom renderer labels nodes by entity name instead of the node's toString.
			structureTree.setCellRenderer(new TreeRenderer());
			structureTree.setExpandsSelectedPaths(true);
			structureTree.setShowsRootHandles(true);
			structureTree.putClientProperty("JTree.lineStyle", "Angled");
		}
		return structureTree;
	}
	/**
	 * Return the JTabbedPane property value.
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			tabbedPane.setName("tabbedPane");
			// Both tab icons are looked up as classpath resources through this class's loader.
			URL structureIconUrl = this.getClass().getClassLoader().getResource("icons/general/Preferences16.gif");
			URL persistenceIconUrl = this.getClass().getClassLoader().getResource("icons/general/Save16.gif");
			tabbedPane.addTab("Structure", new ImageIcon(structureIconUrl), getStructureTab());
			tabbedPane.addTab("Persistence", new ImageIcon(persistenceIconUrl), getPersistenceTab());
		}
		return tabbedPane;
	}
	/**
	 * Return the NameField property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setName("nameField");
		}
		return nameField;
	}
	/**
	 * Return the ProducerPanel property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getProducerPanel() {
		if (producerPanel == null) {
			producerPanel = new JPanel();
			producerPanel.setName("producerPanel");
			// Because the row count is nonzero, GridLayout derives the columns from the component
			// count: four components over four rows gives one column, so each label sits above its
			// combo.
			producerPanel.setLayout(new GridLayout(4, 2));
			producerPanel.add(new JLabel("Data producer:"));
			producerPanel.add(getDataCombo());
			producerPanel.add(new JLabel("Context producer:"));
			producerPanel.add(getContextCombo());
		}
		return producerPanel;
	}
	/**
	 * Return the StructureTab property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getStructureTab() {
		if (structureTab == null) {
			structureTab = new JPanel();
			structureTab.setName("structureTab");
			structureTab.setLayout(new GridBagLayout());
			GridBagConstraints constraints;
			JLabel label;
			JScrollPane scroll;

			// add tree
			constraints = new GridBagConstraints();
			// The tree takes column 0 and spans rows 0 to 6 (gridheight 7); column 1 stacks the
			// label, type combo, label, name field, producers, parameters table and confirmation
			// panel in rows 0 to 6; the button panel fills row 7 across both columns.
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridheight = 7;
			constraints.insets = new Insets(5,5,5,5);
			constraints.fill = GridBagConstraints.BOTH;
			// GridBagLayout uses the largest weight in each column, so spare width splits 1.5 to
			// 1.0 between the tree column and the name field's column, giving the tree three
			// fifths.
			constraints.weightx = 1.5;
			constraints.weighty = 2.0;
			scroll = new JScrollPane(getStructureTree());
			structureTab.add(scroll, constraints);
			
			// add type label
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.insets = new Insets(5,5,5,5);
			constraints.fill = GridBagConstraints.HORIZONTAL;
			label = new JLabel("Entity type:");
			structureTab.add(label, constraints);

			// add type combo
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(5,5,5,5);
			structureTab.add(getTypeCombo(), constraints);
			
			// add  name label
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 2;
			constraints.insets = new Insets(5,5,5,5);
			constraints.fill = GridBagConstraints.HORIZONTAL;
			label = new JLabel("Entity name:");
			structureTab.add(label, constraints);

			// add name field
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(5,5,5,5);
			// The minimum size keeps the name field from collapsing when the tab is squeezed.
			getNameField().setMargin(new Insets(0,2,0,2));
			getNameField().setMinimumSize(new Dimension(100, 22));
			structureTab.add(getNameField(), constraints);
			
			// add producers
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 4;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// Anchored to the top of its cell so the producer combos stay under the name field
			// when the row gets extra height.
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(5,5,5,5);
			structureTab.add(getProducerPanel(), constraints);
			
			// add parameter table
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 5;
			constraints.weighty = 2.0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(5,5,5,5);
			scroll = new JScrollPane(getParametersTable());
			structureTab.add(scroll, constraints);
			
			// add buttonpanel
			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 7;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(5,5,5,5);
			structureTab.add(getButtonPanel(), constraints);
			
			// add confirmation panel
			constraints = new GridBagConstraints();
			// Added after the button panel, but gridy 6 places it just above it; the order of add
			// calls does not decide grid position.
			constraints.gridx = 1;
			constraints.gridy = 6;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(5,5,5,5);
			structureTab.add(getConfirmationPanel(), constraints);
		}
		return structureTab;
	}
	/**
	 * Creates a confirmation panel.
	 */
	private JPanel getConfirmationPanel() {
		if (confirmationPanel == null) {
			confirmationPanel = new JPanel();
			confirmationPanel.setName("confirmationPanel");
			confirmationPanel.setLayout(new FlowLayout());
			
			// ok button
			ok = new JButton("OK");
			ok.setActionCommand("ok");
			// OK goes through updateModel rather than straight to the engine, so the model holds
			// the edited values before the engine acts on the event.
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					updateModel(event);
				}
			});
			confirmationPanel.add(ok);
			
			// cancel button
			cancel = new JButton("Cancel");
			cancel.setActionCommand("cancel");
			// Cancel goes directly to the engine, leaving the model untouched.
			cancel.addActionListener(engine);
			confirmationPanel.add(cancel);
		}
		return confirmationPanel;
	}
	/**
	 * Copies the edited values into the model and passes the event to the engine.
	 */
	private void updateModel(ActionEvent event) {
		// Assertions run only when the JVM enables them; otherwise nothing checks the event or the
		// model here.
		assert event != null;
		assert model != null;
		String name = getNameField().getText();
		// When the entity takes a name and the field is empty, OK does nothing at all: the model
		// is not changed and the engine never sees the event.
		if (model.nameEnable && (name == null || "".equals(name))) return;
		model.selectedType = getTypeCombo().getSelectedItem();
		model.contextProducer = getContextCombo().getSelectedItem();
		model.dataProducer = getDataCombo().getSelectedItem();
		model.entityName = name;
		// Entities without a name always store null, even if the field still shows text from an
		// earlier entity.
		if (!model.nameEnable) {
			model.entityName = null;
		}
		// The cast relies on setSimulatorSettingsModel having installed a PropertiesTableModel on
		// the table.
		model.propertyValues = ((PropertiesTableModel)getParametersTable().getModel()).getPropertyValues();
		// The engine receives the original event, whose action command is "ok".
		engine.actionPerformed(event);
	}
	/**
	 * Sets the enable status of confirmation panel elements.
	 * @param value
	 */
	private void setConfirmationPanelEnabled(boolean value) {
		// The buttons exist only once getConfirmationPanel has run, so the null checks let this be
		// called earlier.
		if (ok != null) ok.setEnabled(value); 
		if (cancel != null) cancel.setEnabled(value); 
	}
	/**
	 * Sets enable status of elements of button panel.
	 * @param value
	 */
	private void setButtonPanelEnabled(boolean value) {
		// Same guard for the add, remove and modify buttons, which getButtonPanel creates.
		if (add != null) add.setEnabled(value); 
		if (remove != null) remove.setEnabled(value); 
		if (modify != null) modify.setEnabled(value); 
	}
	/**
	 * Creates a panel containing buttons (add, remove, modify)
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setName("buttonPanel");
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

			// Add entity
			add = new JButton("Add", new ImageIcon(this.getClass().getClassLoader().getResource("icons/general/Add24.gif")));
			add.setActionCommand("add");
			add.addActionListener(engine);
			buttonPanel.add(add);
			
			// Remove entity
			remove = new JButton("Remove", new ImageIcon(this.getClass().getClassLoader().getResource("icons/general/Remove24.gif")));
			remove.setActionCommand("remove");
			remove.addActionListener(engine);
			buttonPanel.add(remove);
			
			// Modify entity
			modify = new JButton("Modify", new ImageIcon(this.getClass().getClassLoader().getResource("icons/general/Properties24.gif")));
			modify.setActionCommand("modify");
			modify.addActionListener(engine);
			buttonPanel.add(modify);
		}
		return buttonPanel;
	}
	/**
	 * Return the ParametersTable property value.
	 * @return com.selbedor.gui.components.introspection.ParametersTable
	 */
	private ParametersTable getParametersTable() {
		if (paramTable == null) {
			paramTable = new ParametersTable();
		}
		return paramTable;
	}
	/**
	 * Return the PersistenceTab property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getPersistenceTab() {
		if (persistenceTab == null) {
			persistenceTab = new JPanel();
			persistenceTab.setName("persistenceTab");
		}
		return persistenceTab;
	}
	/**
	 * Sets the model of type combo.
	 */
	public void setTypeComboModel(ComboBoxModel model) {
		// A null model is ignored and the combo keeps its current model; the other setters below
		// follow the same rule.
		if (model == null) return;
		getTypeCombo().setModel(model);
	}
	/**
	 * Sets the model of data combo.
	 */
	public void setDataComboModel(ComboBoxModel model) {
		if (model == null) return;
		getDataCombo().setModel(model);
	}
	/**
	 * Sets the model of context combo.
	 */
	public void setContextComboModel(ComboBoxModel model) {
		if (model == null) return;
		getContextCombo().setModel(model);
	}
	/**
	 * Returns the data producer combo box.
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getDataCombo() {
		if (dataCombo == null) {
			dataCombo = new JComboBox();
			dataCombo.setName("dataCombo");
			dataCombo.setEditable(false);
		}
		return dataCombo;
	}
	/**
	 * Returns the context producer combo box.
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getContextCombo() {
		if (contextCombo == null) {
			contextCombo = new JComboBox();
			contextCombo.setName("contextCombo");
			contextCombo.setEditable(false);
		}
		return contextCombo;
	}
	/**
	 * Sets the model of structure tree.
	 */
	public void setStructureTreeModel(TreeModel model) {
		if (model == null) return;
		getStructureTree().setModel(model);
	}
	/**
	 * Returns the simulator settings model.
	 */
	public SimulatorSettingsModel getSimulatorSettingsModel() {
		return model;
	}
	/**
	 * Sets the simulator settings model.
	 */
	public void setSimulatorSettingsModel(SimulatorSettingsModel model) {
		// A null model is ignored, so the previous model and widget states stay in place.
		if (model == null) return;
		this.model = model;
		try {
			// The table model is built from the model's property names, types and values; if that
			// fails the stack trace is printed, the old table model stays, and the widget updates
			// below still run.
			PropertiesTableModel ptm =
				new PropertiesTableModel(
					model.propertyNames,
					model.propertyTypes,
					model.propertyValues);
			getParametersTable().setModel(ptm);
			getParametersTable().revalidate();
			getParametersTable().repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}			
		// The name field is overwritten only when the model carries a name; otherwise earlier text
		// remains.
		if (model.entityName != null) {
			getNameField().setText(model.entityName);
		}
		// Four branches: VIEW locks every input and enables add/remove/modify; ADD with or without
		// a preset type and MODIFY unlock inputs and OK/Cancel; a mode matching no branch leaves
		// all widgets as they were.
		if (model.mode == SimulatorSettingsModel.VIEW) {
			// widgets for view mode
			getTypeCombo().setEnabled(false);
			getNameField().setEnabled(false);
			getParametersTable().setEnabled(false);
			getDataCombo().setEnabled(false);
			getContextCombo().setEnabled(false);
			getNameField().setEditable(false);
			
			setConfirmationPanelEnabled(false);
			setButtonPanelEnabled(true);
			
			// show content
			getTypeCombo().setSelectedItem(model.selectedType);
			getNameField().setText(model.entityName);
			getDataCombo().setSelectedItem(model.dataProducer);
			getContextCombo().setSelectedItem(model.contextProducer);
			setConfirmationPanelEnabled(false);
			setButtonPanelEnabled(true);
			
		} else if (
			model.mode == SimulatorSettingsModel.ADD
				&& (model.selectedType != null)) {
			// widgets for add mode
			getTypeCombo().setEnabled(true);
			getNameField().setEnabled(true);
			getParametersTable().setEnabled(true);
			getNameField().setEditable(true);
			// preset selected entity
			getTypeCombo().setSelectedItem(model.selectedType);
			
			setConfirmationPanelEnabled(true);
			setButtonPanelEnabled(false);
		} else if (
			model.mode == SimulatorSettingsModel.ADD
				&& (model.selectedType == null)) {
			// widgets for add mode
			getTypeCombo().setEnabled(true);
			// In add mode with no preset type, the name field is enabled (view mode disables it)
			// and editable only when the entity takes a name.
			getNameField().setEnabled(true);
			// The name field stays enabled but accepts typing only when the model says the entity
			// takes a name, matching the empty-name check in updateModel.
			getNameField().setEditable(model.nameEnable);
			getParametersTable().setEnabled(true);
			
			setConfirmationPanelEnabled(true);
			setButtonPanelEnabled(false);
			
			// Producer combos are usable only for entities that are data sources; for example
			// dataSource false disables both and leaves their selections unchanged.
			if (model.dataSource) {
				// widgets for add mode
				getDataCombo().setEnabled(true);
				getDataCombo().setSelectedItem(model.dataProducer);
				getContextCombo().setEnabled(true);
				getContextCombo().setSelectedItem(model.contextProducer);
			} else {
				getDataCombo().setEnabled(false);
				getContextCombo().setEnabled(false);
			}		
		} else if (model.mode == SimulatorSettingsModel.MODIFY) {
			// In modify mode the type stays fixed and the name cannot be edited, while the
			// producers and parameters can change.
			getTypeCombo().setEnabled(false);
			getNameField().setEditable(false);
			getDataCombo().setEnabled(true);
			getContextCombo().setEnabled(true);
			getParametersTable().setEnabled(true);
			
			setConfirmationPanelEnabled(true);
			setButtonPanelEnabled(false);
		}
	}
	public AbeansEngine getAbeansEngine() {
		// The engine is created once; a PropertyChangeAdapter built around this panel is
		// registered on it as its property change listener.
		if (engine == null) {
			engine = new SimulatorSettingsEngine();
			engine.addPropertyChangeListener(new PropertyChangeAdapter(this));
		}
		return engine;
	}
	/**
	 * Sets tree seledtion path.
	 * @param newValue new selected tree path.
	 */
	public void setStructureTreeSelection(TreePath newValue) {
		// A null path is ignored; since the tree expands selected paths, the ancestors of a new
		// selection are opened so it is visible.
		if (newValue == null) return;
		getStructureTree().setSelectionPath(newValue);
	}
	
// tree cell renderer
private class TreeRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
	/**
	 * Render the tree cell.
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {

		// Get entity name
		String caption = null;
		// Only nodes whose user object is an Entity get a caption; for any other node null is
		// passed on, which JTree turns into an empty label.
		if ((value != null) && (value instanceof DefaultMutableTreeNode)) {
			Object o = ((DefaultMutableTreeNode)value).getUserObject(); 
			if ((o != null) && (o instanceof Entity)) {
				caption = ((Entity)o).getName();
			}
		}
		return super.getTreeCellRendererComponent(
				tree,
				caption,
				selected,
				expanded,
				leaf,
				row,
				hasFocus);
		
	}
}
}
