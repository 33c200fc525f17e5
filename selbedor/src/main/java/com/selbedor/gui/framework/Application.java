package com.selbedor.gui.framework;

/**
 * An application that hosts panels and components and takes their error reports.
 */
public interface Application
{
	public void reportException(Throwable t);

	public void reportException(Throwable t, String message);
}
