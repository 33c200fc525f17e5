package com.selbedor.gui.components.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Holds the popup menu of a component and the actions in it.
 */
public class PopupManager
{
	private final JComponent owner;
	private final JPopupMenu popup = new JPopupMenu();

	/**
	 * @param owner the component the popup belongs to
	 * @param showOnTrigger whether the popup opens on the owner's popup trigger (right click)
	 */
	public PopupManager(JComponent owner, boolean showOnTrigger)
	{
		this.owner = owner;
		if (showOnTrigger)
			owner.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					show(e);
				}

				public void mouseReleased(MouseEvent e)
				{
					show(e);
				}
			});
	}

	private void show(MouseEvent e)
	{
		if (e.isPopupTrigger())
			popup.show(owner, e.getX(), e.getY());
	}

	/**
	 * Adds an action at the end of the popup menu.
	 */
	public void addAction(Action action)
	{
		popup.add(action);
	}

	public JPopupMenu getPopupMenu()
	{
		return popup;
	}
}
