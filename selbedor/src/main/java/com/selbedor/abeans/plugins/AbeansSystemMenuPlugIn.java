package com.selbedor.abeans.plugins;

import com.selbedor.gui.core.CosyAction;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.PlugIn;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.plugins.ActionPlugIn;
import com.selbedor.gui.plugins.ActionPlugInEvent;
import com.selbedor.gui.plugins.ActionPlugInListener;
import com.selbedor.gui.plugins.MenuBarPlugIn;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Display Abeans menu in main menu bar.
 */
public class AbeansSystemMenuPlugIn implements PlugIn, ActionPlugInListener {

	/**
	 * Parent cosy application panel.
	 */
	private CosyApplicationPanel parent = null;
	
	/**
	 * Abeans menu.
	 */
	private JMenu abeans = null;
	
	/**
	 * Plugs menu.
	 */
	private JMenu plugs = null;
	
	/*                                                             *\
		 *** Implementation of com.selbedor.gui.core.PlugIn methods ***
	\*                                                             */
	
	/**
	 * @see com.selbedor.gui.core.PlugIn#installPlugIn(com.selbedor.gui.core.PlugInManager)
	 */
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		assert manager != null;

		// Install Menu bar plugin if it is not installed yet.
		MenuBarPlugIn menu = (MenuBarPlugIn)manager.getPlugIn(
			MenuBarPlugIn.class);
		
        // The lookup may come back empty, so the menu bar plug-in is installed here and looked up
        // again below, because this code does not use a return value from installPlugIn.
        if(null == menu)
        	manager.installPlugIn(MenuBarPlugIn.class);

		// Retrieve menu bar plugin.
		menu = (MenuBarPlugIn)manager.getPlugIn(MenuBarPlugIn.class);
        // Installing the menu bar can still leave nothing registered, and every later step needs
        // it, so installation stops here.
        if(null == menu) {
            throw new PlugInException(
                this,
                "Will not install Abeans system menu plugin because 'MenuBarPlugIn' cannot be installed.",
                getClass(), null
            );
        }
		
		// Retrieve action plugin, installing it first if it is not installed yet.
		ActionPlugIn act = (ActionPlugIn)manager.getPlugIn(
			ActionPlugIn.class);
		if(null == act) {
			manager.installPlugIn(ActionPlugIn.class);
			act = (ActionPlugIn)manager.getPlugIn(ActionPlugIn.class);
		}

		// Create abeans and plugs menus.
		abeans = new JMenu("Abeans");
		// Both menus are created before this object registers as an action listener, so
		// actionAdded never meets a null menu.
		plugs = new JMenu("Plugs");

		// Listen for new actions.
    	act.addCosyActionListener(this);
		
		// Add plugs menu to abeans menu.
		abeans.add(plugs);
		// The Abeans menu opens with the mnemonic 'a', and Plugs is always its first item.
		abeans.setMnemonic('a');
		
		// Add abeans menu.
		menu.add(abeans);
	}
	
	/**
	 * @see com.selbedor.gui.core.PlugIn#getName()
	 */
	public String getName() {
		return "AbeansSystemMenuPlugIn";
	}

	/**
	 * @see com.selbedor.gui.core.PlugIn#getCosyPanelParent()
	 */
	public CosyApplicationPanel getCosyPanelParent() {
		return parent;
	}

	/**
	 * @see com.selbedor.gui.core.PlugIn#destroy()
	 */
	public void destroy() {
		// Plug-ins are found through the parent's manager, so without a parent there is nothing to
		// detach.
		if(parent == null)
			return;
		
		// Stop listening for actions and remove abeans menu.
		ActionPlugIn api = (ActionPlugIn)parent.getPlugInManager().getPlugIn(ActionPlugIn.class);
		// Either plug-in may already be gone, so each removal is skipped when its plug-in is
		// missing.
		if(api != null)
			api.removeCosyActionListener(this);
		MenuBarPlugIn menu = (MenuBarPlugIn)parent.getPlugInManager().getPlugIn(MenuBarPlugIn.class);
		if(menu != null)
			menu.remove(abeans);
	}

	/**
	 * @see com.selbedor.gui.core.PlugIn#setCosyPanelParent(com.selbedor.gui.core.CosyApplicationPanel)
	 */
	public void setCosyPanelParent(CosyApplicationPanel panel) {
		parent = panel;
	}

	/*                                                           *\
		*** ActionPlugInListener (com.selbedor.gui.plugins) ***
	\*                                                           */
	
	/**
	 * @see com.selbedor.gui.plugins.ActionPlugInListener#actionAdded(com.selbedor.gui.plugins.ActionPlugInEvent)
	 */
	public void actionAdded(ActionPlugInEvent cae) {
		// Action is not CosyAction.
		if(!(cae.getAction() instanceof CosyAction))
			return;
		
		// Retrieve action.
		CosyAction ca = (CosyAction)cae.getAction();
		
		// Add item to plugs.
		if(ca.getType().equals("ABEANS_PLUG")) {
			// Actions of type "ABEANS_PLUG" go into the Plugs submenu, actions of type "ABEANS" go
			// straight into the Abeans menu after Plugs, and any other type is ignored.
			JMenuItem jmi = new JMenuItem();
			jmi.setAction(ca);
			plugs.add(jmi);
		}
		
		// Add item to system menu.
		else if(ca.getType().equals("ABEANS")) {
			JMenuItem jmi = new JMenuItem();
			jmi.setAction(ca);
			abeans.add(jmi);
		}
	}

	/**
	 * @see com.selbedor.gui.plugins.ActionPlugInListener#actionRemoved(com.selbedor.gui.plugins.ActionPlugInEvent)
	 */
	public void actionRemoved(ActionPlugInEvent cae) {
	}

}
