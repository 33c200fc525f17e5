package com.selbedor.gui.core;

/**
 * Thrown when a plug-in cannot be created or installed.
 */
public class PlugInException extends Exception
{
	public PlugInException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
