package com.selbedor.gui.core;

import com.selbedor.gui.framework.Application;

/**
 * The panel of an application that hosts <code>CosyComponent</code>s and plug-ins.
 */
public interface CosyApplicationPanel
{
	/**
	 * Returns the application this panel belongs to.
	 */
	public Application getApplication();

	/**
	 * Returns the manager of the plug-ins installed in this panel.
	 */
	public PlugInManager getPlugInManager();
}
