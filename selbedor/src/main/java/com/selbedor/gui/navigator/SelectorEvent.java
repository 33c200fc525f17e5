package com.selbedor.gui.navigator;

import java.util.EventObject;

import javax.naming.Binding;

/**
 * Tells <code>SelectorListener</code>s which elements were selected or deselected.
 */
public class SelectorEvent extends EventObject
{
	/**
	 * The elements that changed.
	 */
	private final Binding[] elements;

	/**
	 * Constructs the event.
	 *
	 * @param source the selector.
	 * @param elements the elements that changed.
	 */
	public SelectorEvent(Object source, Binding[] elements)
	{
		super(source);
		this.elements = elements;
	}

	/**
	 * Returns the elements that changed.
	 *
	 * @return the elements.
	 */
	public Binding[] getElements()
	{
		return elements;
	}
}
