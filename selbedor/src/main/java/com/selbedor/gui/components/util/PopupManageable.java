package com.selbedor.gui.components.util;

/**
 * A component that offers its actions in a popup menu.
 */
public interface PopupManageable
{
	public PopupManager getPopupManager();
}
