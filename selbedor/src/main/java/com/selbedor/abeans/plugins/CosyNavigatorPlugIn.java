/*
 * Makes the CosyNavigator a visible plug-in. The navigator is wrapped in a SmartPanel, created
 * lazily, which is inserted into the parent panel's GUI, and its available actions are registered
 * with the ActionPlugIn. Installing needs the parent panel to be set beforehand, and the parent's
 * application must be an AbeansEngine.
 */
package com.selbedor.abeans.plugins;

import com.selbedor.abeans.AbeansEngine;
import com.selbedor.abeans.CosyNavigator;
import com.selbedor.gui.components.smart.SmartPanel;
import com.selbedor.gui.components.util.IconHelper;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.core.VisiblePlugIn;
import com.selbedor.gui.plugins.ActionPlugIn;

import javax.swing.Action;
import javax.swing.JComponent;

public class CosyNavigatorPlugIn extends CosyNavigator implements VisiblePlugIn {
	
	//**************************************************************************
	/*                                                                        *\
  	  	 *** Implementation of com.selbedor.gui.core.VisiblePlugIn  ***
	\*                                                                        */

	//--------------------------------------------------------------------------
	/**
	 * @see com.selbedor.gui.core.VisiblePlugIn#getGUIPanel()
	 */
	//--------------------------------------------------------------------------
	public JComponent getGUIPanel() {
    	// The SmartPanel is built on the first call and reused afterwards, so every caller gets
    	// the same wrapper around this navigator.
    	if(panel == null) {
			panel = new SmartPanel("Navigator", "Navigator", IconHelper.createIcon("icons/development/WebComponent16.gif"));
			panel.setContentPane(this);
    	}
		return panel;
	}
	private SmartPanel panel;
	
	
	//**************************************************************************
	/*                                                                        *\
  	  	     *** Implementation of com.selbedor.gui.core.PlugIn methods ***
	\*                                                                        */
	
	//--------------------------------------------------------------------------
	/**
	 * @see com.selbedor.gui.core.PlugIn#installPlugIn(com.selbedor.gui.core.PlugInManager)
	 */
	//--------------------------------------------------------------------------
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		// getCosyPanelParent is called without a null check, so the parent must be set before
		// install.
		if (!(getCosyPanelParent().getApplication() instanceof AbeansEngine)) throw new PlugInException(this, "CosyNavigatorPlugIn can be used only inside AbeanEngine application.", this.getClass(), null);
		// show panel
		getCosyPanelParent().insertPlugInGUI(this, new Integer(1));
		// Makes sure the panel field is set before the loop below adds title-bar actions to it.
		getGUIPanel(); // initialize (create) panel
		// plug in actions
		ActionPlugIn actions = (ActionPlugIn)manager.acquirePlugIn(ActionPlugIn.class);
		// put actions to menu
		Action[] availableActions = getAvailableActions();
		// Every available action is put into the ActionPlugIn. Only actions whose NAME is "Select"
		// are also shown on the panel's title bar.
		for (int i = 0; i<availableActions.length; i++) {
			actions.put(availableActions[i]);
			// add to title bar
			if ("Select".equals(availableActions[i].getValue(Action.NAME)))
				panel.addTitleBarAction(availableActions[i]);
		}
	}
	
}
