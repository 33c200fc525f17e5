package com.selbedor.gui.navigator;

import java.util.EventListener;

/**
 * NavigatorListener is listener used for tracking
 * state of the Navigator.
 * 
 *
 */
public interface NavigatorListener extends EventListener
{
	/**
	 * Navigator sends each callback an event whose modifier matches it: SELECTED, DESELECTED or
	 * APPLIED.
	 */
	public void elementsSelected(NavigatorEvent e);
	public void elementsDeselected(NavigatorEvent e);
	public void elementsApplied(NavigatorEvent e);
}
