/*
 * Shows a PropertyPanelDisplayer as a plug-in panel, with a Displayers menu, title-bar actions and
 * a row of save, load and apply buttons. The constructor takes load and save out of the action
 * list, so they appear only as buttons. It also installs an on-apply dispatcher that colors the
 * apply button with the error color while the pending value differs from the last received value.
 * installPlugIn reads the parent, so setCosyPanelParent must come first, and it builds the panel,
 * the menu and the buttons. After that, changes to the "displayer" property rebuild the menu and
 * title bar on the Swing event thread.
 */
package com.selbedor.abeans.plugins;

import abeans.datatypes.TypelessProperty;

import com.selbedor.abeans.adapters.TypelessPropertyAdapter;
import com.selbedor.abeans.displayers.PropertyPanelDisplayer;
import com.selbedor.gui.DefaultConsumerMapper;
import com.selbedor.gui.LongEnumDisplayer;
import com.selbedor.gui.adapters.NonblockingNumberDispatcher;
import com.selbedor.gui.adapters.OnApplyDispatcher;
import com.selbedor.gui.components.smart.SmartPanel;
import com.selbedor.gui.components.util.ActionList;
import com.selbedor.gui.components.util.Actions;
import com.selbedor.gui.components.util.ColorHelper;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.core.VisiblePlugIn;
import com.selbedor.gui.displayers.DataConsumer;
import com.selbedor.gui.displayers.DataSource;
import com.selbedor.gui.displayers.LongConsumer;
import com.selbedor.gui.displayers.NonblockingNumberConsumer;
import com.selbedor.gui.plugins.MenuBarPlugIn;
import com.selbedor.util.CommonException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Special panel with save, restore and apply button for property panel.
 */
public class DisplayerPanelPlugIn extends PropertyPanelDisplayer implements VisiblePlugIn {

	/**
	 * Cosy application panel parent.
	 */
	private CosyApplicationPanel parent;
	
	/**
	 * Panel menu. 
	 */
	private JMenu panelMenu;
	
	/**
	 * Smart panel of this plug in.
	 */
	private SmartPanel panel;
	
	/**
	 * Load, save and apply buttons, and panel containing them.
	 */
	private JButton loadButton, saveButton, applyButton;
	/**
	 * Set by installPlugIn; clearDisplayer and initializeDisplayer use it along with the buttons.
	 */
	private JPanel buttonsPanel;
	
	/**
	 * Off by default, so the button row starts hidden until setSaveRestoreVisible(true) is called.
	 */
	private boolean saveRestoreVisible = false;
	
	/**
	 * Creates new plug in without load and save actions and with an on-apply
	 * dispatcher that colors the apply button.
	 */
	public DisplayerPanelPlugIn() {
		// Removed from the list so that updateMenu and updateTitleBar skip them; the save and load
		// buttons still use these actions directly.
		actions.removeAction(loadAction);
		actions.removeAction(saveAction);
		onApplyDispatcher  = new OnApplyDispatcher() {

			// Most recent value from updateValue; it stays null until the first update arrives.
			private Number lastUpdate;
			
			// works for single NonblockingNumberConsumer only
			public void addConsumer(DataConsumer consumer) throws PropertyVetoException
			{
				super.addConsumer(consumer);
				
				// Only a DataSource that accepts NonblockingNumberConsumer gets the extra
				// dispatcher. The break attaches at most one per consumer.
				if (consumer instanceof DataSource) {		
					Class[] types = ((DataSource)consumer).getAcceptableConsumerTypes();
					for (int i = 0; i < types.length; i++) {
						if (types[i].equals(NonblockingNumberConsumer.class)) {
							((DataSource)consumer).addConsumer(new NonblockingNumberDispatcher() {

								// Each nonblocking value becomes the apply tooltip, for example
								// "Value to apply = 3.5", and resets the button color.
								public void updateNonblocking(Number value) {
									super.updateNonblocking(value);
									applyAction.putValue(Action.SHORT_DESCRIPTION, 
												"Value to apply = "+value);
									applyButton.setForeground(ColorHelper.getControlText());
								}
							});
							break;
						}
					}
				}
			}
			
			private void checkValues()
			{
				// Values are compared as doubles, so Long 5 and Double 5.0 count as equal. For
				// example, with valueToSet 5.0 and lastUpdate 4, the button takes the error color.
				// If either value is null, or the two are equal, it keeps the normal text color.
				if (valueToSet != null && lastUpdate != null && valueToSet.doubleValue() != lastUpdate.doubleValue())
					applyButton.setForeground(ColorHelper.getError());
				else
					applyButton.setForeground(ColorHelper.getControlText());
			}
			
			/* (non-Javadoc)
			 * @see com.selbedor.gui.adapters.OnApplyDispatcher#updateValue(long, double)
			 */
			public void updateValue(long timestamp, double value) throws CommonException {
				super.updateValue(timestamp, value);
				
				// Values are stored boxed so checkValues can treat long and double updates alike.
				lastUpdate = new Double(value);
				checkValues();
			}

			/* (non-Javadoc)
			 * @see com.selbedor.gui.adapters.OnApplyDispatcher#updateValue(long, long)
			 */
			public void updateValue(long timestamp, long value) throws CommonException {
				super.updateValue(timestamp, value);
				
				lastUpdate = new Long(value);
				checkValues();
			}

			/* (non-Javadoc)
			 * @see com.selbedor.gui.adapters.OnApplyDispatcher#applyValue()
			 */
			public void applyValue() {
				// Once the value is applied, the button goes back to the normal color until the
				// next mismatch.
				super.applyValue();
				applyButton.setForeground(ColorHelper.getControlText());
			}
			
		};
	}
	
	//**************************************************************************
	/*                                                                        *\
			 *** Implementation of com.selbedor.gui.core.PlugIn methods ***
	\*                                                                        */
	
	/**
	 * @see com.selbedor.gui.core.PlugIn#setCosyPanelParent(com.selbedor.gui.core.CosyApplicationPanel)
	 */
	public void setCosyPanelParent(CosyApplicationPanel panel) {
		parent = panel;
	}

	/**
	 * @see com.selbedor.gui.core.PlugIn#getCosyPanelParent()
	 */
	public CosyApplicationPanel getCosyPanelParent() {
		return parent;
	}
	
	/**
	 * @see com.selbedor.gui.core.VisiblePlugIn#getGUIPanel()
	 */
	public JComponent getGUIPanel() {
		// Returns null until installPlugIn has created the panel.
		return panel;
	}

	/**
	 * @see com.selbedor.gui.core.PlugIn#destroy()
	 */
	public void destroy() {
		// clear is inherited from PropertyPanelDisplayer.
		clear();
	}

	/**
	 * @see com.selbedor.gui.core.PlugIn#installPlugIn(com.selbedor.gui.core.PlugInManager)
	 */
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		// panel for displayer
		panel = new SmartPanel("Property Panel", "Property Panel", null);
		panel.setContentPane(this);
		parent.insertPlugInGUI(this, new Integer(4));

		// menu with all displayer actions
		addPropertyChangeListener("displayer", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The rebuild is deferred with invokeLater, so it runs on the Swing event thread
				// after the property change has been delivered.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateMenu();
						updateTitleBar();
					}
				});
			}
		});
		// The menu bar is optional. Without it, panelMenu stays null, updateMenu does nothing, and
		// only the title bar is filled.
		MenuBarPlugIn menu = (MenuBarPlugIn)manager.getPlugIn(MenuBarPlugIn.class);
		if (menu != null) {
			for (int i = 0; i < menu.getMenuCount(); i++) {
				// An existing "Displayers" menu is reused; a new one is created only when none is
				// found.
				if (menu.getMenu(i).getText().equals("Displayers")) {
					panelMenu = menu.getMenu(i);
					break;
				}
			}
			if (panelMenu == null) {
				panelMenu = new JMenu("Displayers");
				panelMenu.setMnemonic('d');
				menu.add(panelMenu);
			}
			else panelMenu.addSeparator();
			updateMenu();
		}
		updateTitleBar();
		
		// buttons
        saveButton = new JButton(saveAction);
        loadButton = new JButton(loadAction);
        applyButton = new JButton(applyAction);
        // At creation the button takes the current on-apply setting; later changes go through
        // setOnApply.
        applyButton.setVisible(isOnApply());
		buttonsPanel = new JPanel();
		buttonsPanel.setVisible(saveRestoreVisible);
        buttonsPanel.setLayout(new GridBagLayout());  
        // The three buttons sit in one row, in columns 0 to 2, with equal horizontal weight, so
        // they spread evenly.
        buttonsPanel.add(saveButton, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2,4,4,2),0,0));
        buttonsPanel.add(loadButton, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2,2,4,2),0,0));
        buttonsPanel.add(applyButton, new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2,2,4,4),0,0));
        // The button row goes below the displayer in this panel.
        add(buttonsPanel, BorderLayout.SOUTH);		

		// map LongEnum displayer to Long consumer
		((DefaultConsumerMapper)getRepository().getConsumerMapper()).addSupportingDisplayer(LongEnumDisplayer.class, LongConsumer.class);
		
	}
	
	/**
	 * The menu is rebuilt from scratch, so repeated calls do not duplicate items.
	 */
	private void updateMenu() {
		if (panelMenu == null) return;
		panelMenu.removeAll();
		Action[] items = actions.toArray();
		for (int i = 0; i < items.length; i++) {
			panelMenu.add(Actions.createMenuComponent(items[i]));
		}
	}
	
	/**
	 * Walks the actions in reverse, appending any that are missing and moving any ActionList
	 * already present to index 1. For example, with [A, L1, L2] all present, L2 moves to index 1
	 * first and then L1 does, ending as L1, L2 in list order.
	 */
	private void updateTitleBar() {
		Action[] items = actions.toArray();
		// reverse order; action lists are moved to position 1
		for (int i = items.length-1; i >= 0; i--) {
			if (!panel.containsTitleBarAction(items[i])) panel.addTitleBarAction(items[i]);
			else if (items[i] instanceof ActionList) {
				panel.removeTitleBarAction(items[i]);	// remove and re-add at index 1
				panel.addTitleBarAction(1, items[i]);
			}
		}
	}
	
	public void setOnApply(boolean onApply) {
		// The parent class keeps the flag; this override only mirrors it on the button.
		super.setOnApply(onApply);
		// Before installPlugIn creates applyButton, the setting is applied there.
		if (applyButton != null) applyButton.setVisible(onApply);
	}
	
    /**
     * Returns true, if the buttons Save, Restore and Apply are visible.
     */
	public boolean isSaveRestoreVisible() {
		return saveRestoreVisible;
	}
	
    /**
     * Sets save, restore and apply button visibility. 
     */
	public void setSaveRestoreVisible(boolean saveRestoreVisible) {
		this.saveRestoreVisible = saveRestoreVisible;
		// If the panel does not exist yet, installPlugIn applies the stored flag when it creates
		// the panel.
		if (buttonsPanel != null) buttonsPanel.setVisible(saveRestoreVisible);
	}
	
    /**
     * @see com.selbedor.abeans.displayers.PropertyPanelDisplayer#clearDisplayer()
     */
    protected void clearDisplayer() throws CommonException {
		super.clearDisplayer();
		// Resets the button row to the panel's own background, since no displayer color applies
		// after clearing. This needs installPlugIn to have created the buttons.
		buttonsPanel.setBackground(getBackground());
		saveButton.setBackground(getBackground());
		loadButton.setBackground(getBackground());
		applyButton.setBackground(getBackground());
    }
    
    /**
	 * @see com.selbedor.abeans.displayers.PropertyPanelDisplayer#createDataSource(abeans.datatypes.TypelessProperty)
	 */
	protected DataSource createDataSource(TypelessProperty prop) throws CommonException {

		// The cast assumes the parent class returns a TypelessPropertyAdapter.
		TypelessPropertyAdapter retVal = (TypelessPropertyAdapter)super.createDataSource(prop);

		// readback data sources become non-editable
		if (prop.getUniqueName().endsWith("readback"))
		{
			// Properties whose unique name ends in "readback" get the characteristic "editable"
			// overridden to false.
			Map map = new HashMap();
			map.put("editable", Boolean.valueOf(false));
			retVal.setOverridenCharacteristics(map);
		}

		return retVal;
    }

    /**
     * @see com.selbedor.abeans.displayers.PropertyPanelDisplayer#initializeDisplayer()
     */
    protected void initializeDisplayer() throws CommonException {
	
    	// The parent class runs first so that displayer is set before it is styled below.
    	super.initializeDisplayer();

    	if (displayer != null)
    	{
    		// set background
    		((JComponent)displayer).setBorder(null);
			// The button row takes the displayer's background so the two look like one surface.
			buttonsPanel.setBackground(((JComponent)displayer).getBackground());
			saveButton.setBackground(((JComponent)displayer).getBackground());
			loadButton.setBackground(((JComponent)displayer).getBackground());
			applyButton.setBackground(((JComponent)displayer).getBackground());
    	}
    }

}
