package com.selbedor.gui.navigator;

import java.util.EventObject;

import javax.naming.Binding;

/**
 * NavigatorEvent is used when notifying NavigatorListeners,
 * to pass them some information.
 * 
 *
 */
public class NavigatorEvent extends EventObject
{
	/**
	 * Selected elements.
	 */
	private Binding[] elements;
	
	/**
	 * Modifier identifying event in sense of type of selection 
	 * (currently one of SELECTED, DESELECTED, APPLIED).
	 */
	private int modifier = 0;
	
	/**
	 * Modifier value indicating that elemenents selected.
	 */
	public static final int SELECTED = 0;

	/**
	 * Modifier value indicating that elemenents deselected.
	 */
	public static final int DESELECTED = 1;

	/**
	 * Modifier value indicating that apply action executed.
	 */
	public static final int APPLIED = 2;
	
	/**
	 * Constructs new NavigatorEvent.
	 * 
	 * @param source source creating event.
	 * @param elements selected elements.
	 * @param modifier selection change type modifier. 
	 */
	public NavigatorEvent(Object source, Binding[] elements, int modifier)
	{
		super(source);
		// Only SELECTED, DESELECTED and APPLIED (0 to 2) are accepted. A new modifier needs this
		// range widened.
		if (!((modifier >=SELECTED) && (modifier <=APPLIED)))
			throw new IllegalArgumentException("Illegal modifier '"+modifier+"'.");
		
		// Elements are required; an empty array is allowed.
		if (elements==null)
			throw new NullPointerException("elements==null");
		// The array is stored and returned without a copy, so every listener sees the same array.
		this.elements = elements;
		this.modifier = modifier;
	}

	/**
	 * Returns selected elements.
	 * @return all selected elements.
	 */
	public Binding[] getElements()
	{
		return elements;
	}

	/**
	 * Returns selection change type modifier.
	 * @return selection change type modifier.
	 */
	public int getModifier()
	{
		return modifier;
	}

}
