package com.selbedor.datatypes;

import java.util.EventListener;

/**
 * Receives the values of a dynamic value source and the changes of their state.
 */
public interface DynamicValueListener extends EventListener
{
	/**
	 * A value arrived that differs from the previous one.
	 */
	public void valueChanged(AbstractDynamicValueEvent event);

	/**
	 * A value arrived that equals the previous one.
	 */
	public void valueUpdated(AbstractDynamicValueEvent event);

	/**
	 * Reading or setting the value failed.
	 */
	public void valueErrorResponse(AbstractDynamicValueEvent event);

	public void valueTimeoutStarts(AbstractDynamicValueEvent event);

	public void valueTimeoutStops(AbstractDynamicValueEvent event);

	public void valueTimelagStarts(AbstractDynamicValueEvent event);

	public void valueTimelagStops(AbstractDynamicValueEvent event);
}
