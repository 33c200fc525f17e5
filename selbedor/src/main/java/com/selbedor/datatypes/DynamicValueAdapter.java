package com.selbedor.datatypes;

/**
 * A dynamic value listener that does nothing; subclasses override the methods they need.
 */
public class DynamicValueAdapter implements DynamicValueListener
{
	public void valueChanged(AbstractDynamicValueEvent event) {}
	public void valueUpdated(AbstractDynamicValueEvent event) {}
	public void valueErrorResponse(AbstractDynamicValueEvent event) {}
	public void valueTimeoutStarts(AbstractDynamicValueEvent event) {}
	public void valueTimeoutStops(AbstractDynamicValueEvent event) {}
	public void valueTimelagStarts(AbstractDynamicValueEvent event) {}
	public void valueTimelagStops(AbstractDynamicValueEvent event) {}
}
