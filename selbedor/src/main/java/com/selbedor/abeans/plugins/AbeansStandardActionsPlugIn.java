/*
 * Adds menu actions to the shared ActionPlugIn: a launch action when the application context has a
 * plug named "Simulator", and one action each for five standard plugins. setCosyPanelParent must
 * be called before installPlugIn, because installation reads the parent's application, cast to
 * AbeansEngine, and its launchable. destroy does nothing, so the actions stay registered after it.
 */
package com.selbedor.abeans.plugins;

import abeans.framework.ApplicationContext;
import abeans.pluggable.Plug;

import com.selbedor.abeans.AbeansEngine;
import com.selbedor.abeans.LaunchAction;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugIn;
import com.selbedor.gui.core.PlugInAction;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.plugins.ActionPlugIn;

/**
 * Plugin for standard Abeans Action's menu items.
 */
public class AbeansStandardActionsPlugIn implements PlugIn {

	/**
	 * Classes loaded by name on first use and cached here for all instances.
	 */
	static Class abeansStandardActionsPlugInClass;
	static Class actionPlugInClass;
	static Class simulatorSettingsClass;
	static Class reportAreaPlugInClass;
	static Class treeBrowserPlugInClass;
	static Class loggingPlugInClass;
	static Class aboutPlugInClass;
	static Class abeansExceptionPanelPlugInClass;
	/**
	 * Set through setCosyPanelParent; stays null until then, and installPlugIn dereferences it.
	 */
	private CosyApplicationPanel parent = null;
	
	private ApplicationContext ctx = null;
	
	/**
	 * Target of every put in this class; assigned during installPlugIn.
	 */
	private ActionPlugIn act = null;

	/**
	 * Constructor for AbeansStandardActionsPlugIn.
	 */
	public AbeansStandardActionsPlugIn() {
		super();
	}
	
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		assert manager != null;
		
		// Looks the plugin up, installs it if it is missing, then looks it up again, because the
		// install call's own result is not used.
		act = (ActionPlugIn)manager.getPlugIn(actionPlugInClass == null ? (actionPlugInClass = loadClass("com.selbedor.gui.plugins.ActionPlugIn")) : actionPlugInClass);
		if (act == null) {
			manager.installPlugIn(actionPlugInClass == null ? (actionPlugInClass = loadClass("com.selbedor.gui.plugins.ActionPlugIn")) : actionPlugInClass);
		}
		act = (ActionPlugIn)manager.getPlugIn(actionPlugInClass == null ? (actionPlugInClass = loadClass("com.selbedor.gui.plugins.ActionPlugIn")) : actionPlugInClass);
		// Reaching here means both the lookup and the install left no ActionPlugIn, so
		// installation stops before any action is added.
		if (act == null)
			throw new PlugInException(this, "Will not install Abeans standard actions plugin because 'ActionPlugIn' cannot be installed.", getClass(), null); //$NON-NLS-1$
		
		// Fails with a runtime exception if parent is unset or its application is not an
		// AbeansEngine.
		ctx = ((AbeansEngine)parent.getApplication()).getApplicationContext();
		
		Plug[] plgs = ctx.getPlugs();
		
		// Every plug named exactly "Simulator" adds one launch action, so two such plugs give two
		// actions. The action carries the SimulatorSettings class name, the parent's launcher and
		// the tag "ABEANS_PLUG".
		for(int i = 0; i < plgs.length; i++) {
			if(plgs[i].getName().equals("Simulator")) { //$NON-NLS-1$
				act.put(new LaunchAction("Simulator", (simulatorSettingsClass == null ? (simulatorSettingsClass = loadClass("com.selbedor.abeans.SimulatorSettings")) : simulatorSettingsClass).getName(), parent.findLaunchable().getLauncher(), "ABEANS_PLUG")); //$NON-NLS-2$ //$NON-NLS-1$
			}
		}
	
		putStandardAbeansActions();
		
	}
	
	public String getName() {
		return "AbeansStandardActionsPlugIn"; //$NON-NLS-1$
	}
	
	public CosyApplicationPanel getCosyPanelParent() {
		return parent;
	}

	public void destroy() {
	}

	public void setCosyPanelParent(CosyApplicationPanel parent) {
		this.parent = parent;
	}
	

	/**
	 * Registers actions for the standard Abeans plugins.
	 */
	private void putStandardAbeansActions() {
				
		// plugins and names are parallel arrays: index i pairs a class with its label, for example
		// index 2 pairs LoggingPlugIn with "Logging ". A new plugin needs a label at the same
		// index; if names is shorter, the loop throws ArrayIndexOutOfBoundsException.
		Class[] plugins = {
				reportAreaPlugInClass == null ? (reportAreaPlugInClass = loadClass("com.selbedor.abeans.plugins.ReportAreaPlugIn")) : reportAreaPlugInClass, 
				treeBrowserPlugInClass == null ? (treeBrowserPlugInClass = loadClass("com.selbedor.abeans.plugins.TreeBrowserPlugIn")) : treeBrowserPlugInClass, 
				loggingPlugInClass == null ? (loggingPlugInClass = loadClass("com.selbedor.abeans.plugins.LoggingPlugIn")) : loggingPlugInClass,
				aboutPlugInClass == null ? (aboutPlugInClass = loadClass("com.selbedor.abeans.plugins.AboutPlugIn")) : aboutPlugInClass,
				abeansExceptionPanelPlugInClass == null ? (abeansExceptionPanelPlugInClass = loadClass("com.selbedor.abeans.plugins.AbeansExceptionPanelPlugIn")) : abeansExceptionPanelPlugInClass
		};
		
		String[] names = {
				"Report Area ", //$NON-NLS-1$
				"Tree Browser ", //$NON-NLS-1$
				"Logging ", //$NON-NLS-1$
				"About ", //$NON-NLS-1$
				"Exception Panel "}; //$NON-NLS-1$
		
		for(int i = 0; i < plugins.length; i++) {
			// Each PlugInAction gets the parent panel, so parent must already be set when this
			// runs.
			act.put(new PlugInAction(plugins[i], names[i], parent));
		}
	}
	
	/**
	 * Rethrows ClassNotFoundException as a NoClassDefFoundError with the original as its cause, so
	 * a missing plugin class surfaces as an Error during installation.
	 */
	static Class loadClass(String name)  {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
