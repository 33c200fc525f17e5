package com.selbedor.abeans;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the actions that Abeans applications put in their menus.
 */
public abstract class AbeansAbstractAction extends AbstractAction
{
	public AbeansAbstractAction(String name, Icon icon)
	{
		super(name, icon);
	}
}
