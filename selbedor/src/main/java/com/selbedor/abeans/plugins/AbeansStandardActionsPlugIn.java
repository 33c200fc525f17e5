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

	static Class class$com$selbedor$abeans$plugins$AbeansStandardActionsPlugIn;
	static Class class$com$selbedor$gui$plugins$ActionPlugIn;
	static Class class$com$selbedor$abeans$SimulatorSettings;
	static Class class$com$selbedor$abeans$plugins$ReportAreaPlugIn;
	static Class class$com$selbedor$abeans$plugins$TreeBrowserPlugIn;
	static Class class$com$selbedor$abeans$plugins$LoggingPlugIn;
	static Class class$com$selbedor$abeans$plugins$AboutPlugIn;
	static Class class$com$selbedor$abeans$plugins$AbeansExceptionPanelPlugIn;
	private CosyApplicationPanel parent = null;
	
	private ApplicationContext ctx = null;
	
	private ActionPlugIn act = null;

	/**
	 * Constructor for AbeansStandardActionsPlugIn.
	 */
	public AbeansStandardActionsPlugIn() {
		super();
	}
	
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		// Only checked when assertions are enabled.
		assert manager != null;
		
		// The action plugin is looked up, installed if it is missing, and then looked up again,
		// because the result of installPlugIn is not used.
		act = (ActionPlugIn)manager.getPlugIn(class$com$selbedor$gui$plugins$ActionPlugIn == null ? (class$com$selbedor$gui$plugins$ActionPlugIn = loadClass("com.selbedor.gui.plugins.ActionPlugIn")) : class$com$selbedor$gui$plugins$ActionPlugIn);
		if (act == null) {
			manager.installPlugIn(class$com$selbedor$gui$plugins$ActionPlugIn == null ? (class$com$selbedor$gui$plugins$ActionPlugIn = loadClass("com.selbedor.gui.plugins.ActionPlugIn")) : class$com$selbedor$gui$plugins$ActionPlugIn);
		}
		act = (ActionPlugIn)manager.getPlugIn(class$com$selbedor$gui$plugins$ActionPlugIn == null ? (class$com$selbedor$gui$plugins$ActionPlugIn = loadClass("com.selbedor.gui.plugins.ActionPlugIn")) : class$com$selbedor$gui$plugins$ActionPlugIn);
		if (act == null)
			throw new PlugInException(this, "Will not install Abeans standard actions plugin because 'ActionPlugIn' cannot be installed.", getClass(), null); //$NON-NLS-1$
		
		// setCosyPanelParent must be called before this. The parent's application must be an
		// AbeansEngine, or the cast fails.
		ctx = ((AbeansEngine)parent.getApplication()).getApplicationContext();
		
		Plug[] plgs = ctx.getPlugs();
		
		for(int i = 0; i < plgs.length; i++) {
			// One Simulator launch action is added for each plug named "Simulator".
			if(plgs[i].getName().equals("Simulator")) { //$NON-NLS-1$
				act.put(new LaunchAction("Simulator", (class$com$selbedor$abeans$SimulatorSettings == null ? (class$com$selbedor$abeans$SimulatorSettings = loadClass("com.selbedor.abeans.SimulatorSettings")) : class$com$selbedor$abeans$SimulatorSettings).getName(), parent.findLaunchable().getLauncher(), "ABEANS_PLUG")); //$NON-NLS-2$ //$NON-NLS-1$
			}
		}
	
		// The standard actions are added after any Simulator action.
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
				
		// This array and names below are read by the same index, so both must stay the same length
		// and in the same order.
		Class[] plugins = {
				class$com$selbedor$abeans$plugins$ReportAreaPlugIn == null ? (class$com$selbedor$abeans$plugins$ReportAreaPlugIn = loadClass("com.selbedor.abeans.plugins.ReportAreaPlugIn")) : class$com$selbedor$abeans$plugins$ReportAreaPlugIn, 
				class$com$selbedor$abeans$plugins$TreeBrowserPlugIn == null ? (class$com$selbedor$abeans$plugins$TreeBrowserPlugIn = loadClass("com.selbedor.abeans.plugins.TreeBrowserPlugIn")) : class$com$selbedor$abeans$plugins$TreeBrowserPlugIn, 
				class$com$selbedor$abeans$plugins$LoggingPlugIn == null ? (class$com$selbedor$abeans$plugins$LoggingPlugIn = loadClass("com.selbedor.abeans.plugins.LoggingPlugIn")) : class$com$selbedor$abeans$plugins$LoggingPlugIn,
				class$com$selbedor$abeans$plugins$AboutPlugIn == null ? (class$com$selbedor$abeans$plugins$AboutPlugIn = loadClass("com.selbedor.abeans.plugins.AboutPlugIn")) : class$com$selbedor$abeans$plugins$AboutPlugIn,
				class$com$selbedor$abeans$plugins$AbeansExceptionPanelPlugIn == null ? (class$com$selbedor$abeans$plugins$AbeansExceptionPanelPlugIn = loadClass("com.selbedor.abeans.plugins.AbeansExceptionPanelPlugIn")) : class$com$selbedor$abeans$plugins$AbeansExceptionPanelPlugIn
		};
		
		// The labels keep their trailing spaces exactly as they are passed to PlugInAction.
		String[] names = {
				"Report Area ", //$NON-NLS-1$
				"Tree Browser ", //$NON-NLS-1$
				"Logging ", //$NON-NLS-1$
				"About ", //$NON-NLS-1$
				"Exception Panel "}; //$NON-NLS-1$
		
		for(int i = 0; i < plugins.length; i++) {
			PlugInAction pla = new PlugInAction(plugins[i], names[i], parent);
			act.put(pla);
		}
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error so the class lookups can be written
	 * inline; the original exception is kept as the cause.
	 */
	static Class loadClass(String name)  {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
