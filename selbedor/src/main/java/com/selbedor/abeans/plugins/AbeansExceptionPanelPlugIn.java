/*
 * Makes the inherited exception panel display exceptions reported through the Abeans
 * ExceptionHandlerService. installPlugIn first runs the superclass install, then looks the service
 * up in the root component manager and registers an inner listener. That listener forwards each
 * reported throwable to addException.
 */
package com.selbedor.abeans.plugins;

import abeans.core.Root;
import abeans.core.defaults.AbeansExceptionListener;
import abeans.core.defaults.ExceptionHandlerService;

import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.plugins.ExceptionPanelPlugIn;

/**
 * Plugin for standard Abeans Exception panel.
 */
public class AbeansExceptionPanelPlugIn extends ExceptionPanelPlugIn {

	/**
	 * Cache for the service class, loaded by name on first use.
	 */
	static Class exceptionHandlerServiceClass;
	private class ExceptionListener implements AbeansExceptionListener {

		/**
		 * @see abeans.core.defaults.AbeansExceptionListener#reportException(Throwable)
		 */
		public void reportException(Throwable ex) {
			addException(ex);
		}

	};
	
	public AbeansExceptionPanelPlugIn() {
		super();
	}
	
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		super.installPlugIn(manager);
		
		ExceptionHandlerService ehs = null;
		Exception ex = null;
		// Any lookup exception is kept so it can serve as the cause of the PlugInException below.
		try {
			ehs = (ExceptionHandlerService)Root.getComponentManager().getComponent(exceptionHandlerServiceClass == null ? (exceptionHandlerServiceClass = loadClass("abeans.core.defaults.ExceptionHandlerService")) : exceptionHandlerServiceClass);
		} catch (Exception e) {
			ex = e;
		}
		
		// A missing service and a failed lookup both end here, so the service must be installed
		// before this plugin.
		if (ehs == null)
			throw new PlugInException(this, "AbeansExceptionPanelPlugIn needs ExceptionHandlerService to be installed first.", getClass(), ex); //$NON-NLS-1$

		ehs.addExceptionListener(new ExceptionListener());
	}


	/**
	 * Turns ClassNotFoundException into a NoClassDefFoundError that keeps the original exception
	 * as its cause.
	 */
	static Class loadClass(String name)  {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
