package com.selbedor.datatypes;

/**
 * Thrown when a value or a characteristic cannot be read from or written to its source.
 */
public class DataExchangeException extends Exception
{
	public DataExchangeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
