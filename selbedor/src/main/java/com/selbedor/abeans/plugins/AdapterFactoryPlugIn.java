/*
 * Exposes the inherited DefaultAdapterFactory as a plug-in. Installing does nothing, so the
 * factory keeps working as inherited. The parent panel is only stored and handed back, and destroy
 * empties the factory.
 */
package com.selbedor.abeans.plugins;

import com.selbedor.abeans.adapters.DefaultAdapterFactory;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugIn;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;

//------------------------------------------------------------------------------
/**
 * Adapter factory plug in.
 */
//------------------------------------------------------------------------------
public class AdapterFactoryPlugIn extends DefaultAdapterFactory implements PlugIn {
	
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
	}
	
	/**
	 * The fixed name under which this plug-in reports itself.
	 */
	public String getName() {
		return "AdapterFactoryPlugIn";
	}

	public CosyApplicationPanel getCosyPanelParent() {
		return parent;
	}
	/**
	 * Only setCosyPanelParent writes this field, and it stays null until that call.
	 */
	private CosyApplicationPanel parent;

	// clear the factory
	public void destroy() {
		// clear comes from DefaultAdapterFactory, so destroying the plug-in drops everything the
		// factory holds.
		clear();
	}

	public void setCosyPanelParent(CosyApplicationPanel panel) {
		parent = panel;
	}

}
