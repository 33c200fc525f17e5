package com.selbedor.datatypes;

/**
 * A value source that holds any object as its value.
 */
public interface ObjectAccess
{
	/**
	 * Sets the value and returns when it is set.
	 */
	public void setValue(Object value) throws DataExchangeException;
}
