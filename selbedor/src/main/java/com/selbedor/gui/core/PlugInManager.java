package com.selbedor.gui.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and holds the plug-ins of one <code>CosyApplicationPanel</code>.
 */
public class PlugInManager
{
	private final CosyApplicationPanel panel;
	private final Map<Class, PlugIn> plugIns = new HashMap<Class, PlugIn>();

	public PlugInManager(CosyApplicationPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Returns the installed plug-in of the given class; on first use it is created, parented to
	 * the panel and installed.
	 */
	public synchronized Object acquirePlugIn(Class plugInClass) throws PlugInException
	{
		PlugIn plugIn = plugIns.get(plugInClass);
		if (plugIn == null) {
			try {
				plugIn = (PlugIn)plugInClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new PlugInException("Failed to create plug-in " + plugInClass.getName() + ".", e);
			}
			plugIn.setCosyPanelParent(panel);
			plugIn.installPlugIn(this);
			plugIns.put(plugInClass, plugIn);
		}
		return plugIn;
	}
}
