package com.selbedor.gui.core;

/**
 * A part installed into a <code>CosyApplicationPanel</code> by its <code>PlugInManager</code>.
 */
public interface PlugIn
{
	/**
	 * Called once by the manager that installs this plug-in.
	 */
	public void installPlugIn(PlugInManager manager) throws PlugInException;

	public String getName();

	public CosyApplicationPanel getCosyPanelParent();

	public void setCosyPanelParent(CosyApplicationPanel panel);

	public void destroy();
}
