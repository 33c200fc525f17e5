package com.selbedor.datatypes;

/**
 * A value source that holds a long value.
 */
public interface LongAccess
{
	/**
	 * Sets the value and returns when it is set.
	 */
	public void setValue(long value) throws DataExchangeException;
}
