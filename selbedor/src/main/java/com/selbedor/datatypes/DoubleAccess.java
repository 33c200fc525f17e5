package com.selbedor.datatypes;

/**
 * A value source that holds a double value.
 */
public interface DoubleAccess
{
	/**
	 * Sets the value and returns when it is set.
	 */
	public void setValue(double value) throws DataExchangeException;
}
