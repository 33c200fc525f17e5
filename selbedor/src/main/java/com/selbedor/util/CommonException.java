package com.selbedor.util;

/**
 * A failure of a project service, reported to the application by its callers.
 */
public class CommonException extends Exception
{
	public CommonException(String message)
	{
		super(message);
	}
}
