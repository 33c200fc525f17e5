package com.selbedor.gui.core;

/**
 * A component hosted by a <code>CosyApplicationPanel</code>.
 */
public interface CosyComponent
{
	/**
	 * Returns the panel that hosts this component.
	 */
	public CosyApplicationPanel getCosyPanelParent();

	/**
	 * Sets the panel that hosts this component.
	 */
	public void setCosyPanelParent(CosyApplicationPanel parent);

	/**
	 * Releases all resources held by this component.
	 */
	public void destroy();
}
