package com.selbedor.datatypes;

import java.util.EventObject;

/**
 * Base of the events that report a new value, or a change in the state of the value, of a
 * dynamic value source; the source is that value source.
 */
public abstract class AbstractDynamicValueEvent extends EventObject
{
	public AbstractDynamicValueEvent(Object source)
	{
		super(source);
	}
}
