package com.selbedor.abeans;

import abeans.core.AssertionFailed;
import abeans.core.Root;
import abeans.framework.AbeansApplicationEngine;

import com.selbedor.gui.framework.Application;

/**
 * The application that owns an Abeans application context: the Abeans engine
 * of a model, whose reported exceptions go to the Abeans exception handler
 * service.
 */
public class AbeansEngine extends AbeansApplicationEngine implements Application
{
	/**
	 * Constructor.
	 * @param name the application name
	 * @param modelType the Abeans model, e.g. <code>Channel</code>
	 */
	public AbeansEngine(String name, String modelType)
	{
		super(name, modelType);
	}

	/**
	 * @see com.selbedor.gui.framework.Application#reportException(java.lang.Throwable)
	 */
	public void reportException(Throwable t)
	{
		Root.getExceptionHandlerService().reportException(t);
	}

	/**
	 * Reports the exception as the cause of an assertion with the message.
	 * @see com.selbedor.gui.framework.Application#reportException(java.lang.Throwable, java.lang.String)
	 */
	public void reportException(Throwable t, String message)
	{
		new AssertionFailed(getApplicationContext(), message, t);
	}
}
