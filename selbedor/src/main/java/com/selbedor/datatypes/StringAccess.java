package com.selbedor.datatypes;

/**
 * A value source that holds a String value.
 */
public interface StringAccess
{
	/**
	 * Sets the value and returns when it is set.
	 */
	public void setValue(String value) throws DataExchangeException;
}
