package com.selbedor.gui.navigator;

import java.util.EventListener;

/**
 * Listens to the changes of a <code>SelectorBean</code>'s selection.
 */
public interface SelectorListener extends EventListener
{
	/**
	 * Called with the elements that were added to the selection.
	 */
	public void elementsSelected(SelectorEvent se);

	/**
	 * Called with the elements that were removed from the selection.
	 */
	public void elementsDeselected(SelectorEvent se);
}
