/*
 * Keeps a "Window" menu that lists every component registered with the parent panel's main and
 * plugin smart context managers, one menu action per component, where choosing a panel toggles it
 * between minimized and its previous view state. installPlugIn validates the parent and
 * application, gets or installs MenuManagerPlugIn, creates the menu node and then hooks both
 * contexts. Component listings are added and removed through the SmartComponentAdapter callbacks.
 * The plugin's name maps and minimized-name set are shared with the inner WindowAction, and the
 * set is saved and restored through getState and setState. The static menus map lets the
 * context-created WindowMenuMinimizer find the plugin for its context.
 */
package com.selbedor.abeans.plugins;

import com.selbedor.abeans.AbeansEngine;
import com.selbedor.abeans.menu.MenuAbstractAction;
import com.selbedor.abeans.menu.MenuNodeDescriptor;
import com.selbedor.abeans.menu.defaults.MenuNode;
import com.selbedor.application.state.State;
import com.selbedor.application.state.StateFactory;
import com.selbedor.application.state.StateOriginator;
import com.selbedor.gui.components.smart.SmartComponentPeer;
import com.selbedor.gui.components.smart.SmartContextManager;
import com.selbedor.gui.components.smart.SmartPanel;
import com.selbedor.gui.components.smart.SmartWindow;
import com.selbedor.gui.components.smart.events.SmartComponentAdapter;
import com.selbedor.gui.components.smart.events.SmartComponentEvent;
import com.selbedor.gui.components.smart.viewState.AbstractViewStateManager;
import com.selbedor.gui.components.smart.viewState.Minimizable;
import com.selbedor.gui.components.smart.viewState.SmartViewState;
import com.selbedor.gui.components.util.IconHelper;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.CosyPanel;
import com.selbedor.gui.core.PlugIn;
import com.selbedor.gui.core.PlugInException;
import com.selbedor.gui.core.PlugInManager;
import com.selbedor.gui.framework.Application;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A plugin which shows a list of open floating or minimized windows and enables switching between them.
 * 	
 * @see PlugIn
 */
public class WindowMenuPlugIn extends SmartComponentAdapter implements PlugIn, StateOriginator {

	/**
	 * Keyed by component name: nameMappings holds the unique menu label and componentMappings the
	 * component, which setState uses to find panels to minimize.
	 */
	private HashMap nameMappings = new HashMap();
	private HashMap componentMappings = new HashMap();
	/**
	 * Parent platform.
	 */
	protected CosyApplicationPanel parent = null;
	/**
	 * The corresponding Application.
	 */
	protected Application app = null;
	/**
	 * Icon for window
	 */
	private Icon winIcon;
	/**
	 * Manager, handling MenuNods for menu
	 */
	protected MenuManagerPlugIn menuManager;
	/**
	 * Set of Name-Strings of minimized Components
	 */
	private Set minimized = new HashSet();
	/**
	 * Number of windows
	 */
	private int winCount = 0;
	
	/**
	 * Shared across instances and keyed by SmartContextManager; filled in hookUpContext, cleared
	 * in destroy, and read by WindowMenuMinimizer.prepareToMove to find the plugin for a context.
	 */
	private static Map menus = new HashMap();
	/**
	 * @see PlugIn#installPlugIn(PlugInManager)
	 */
	 
	public void installPlugIn(PlugInManager manager) throws PlugInException {
		// Each failed check throws PlugInException tagged with this plugin's class, which is
		// loaded by name once and cached in a static field.
		if (manager == null)
			throw new PlugInException(this, "Parameter 'manager' supplied to 'installPlugIn()' method of WindowMenuPlugIn cannot be 'null'", windowMenuPlugInClass == null ? (windowMenuPlugInClass= loadClass("com.selbedor.abeans.plugins.WindowMenuPlugIn")) : windowMenuPlugInClass, null);
			
		// A null parent also fails here, because instanceof is false for null, so
		// setCosyPanelParent must be given a CosyPanel before installation.
		if (!(parent instanceof CosyPanel))
			throw new PlugInException(this, "Parent is not CosyPanel", windowMenuPlugInClass == null ? (windowMenuPlugInClass= loadClass("com.selbedor.abeans.plugins.WindowMenuPlugIn")) : windowMenuPlugInClass, null);
			
		assert(parent != null);
		
		app = parent.getApplication();
		
		if (app == null) {
			PlugInException pie = new PlugInException(this,	"Application returned by the parent cosy panel is 'null'.", windowMenuPlugInClass == null ? (windowMenuPlugInClass= loadClass("com.selbedor.abeans.plugins.WindowMenuPlugIn")) : windowMenuPlugInClass, null);
			pie.putValue("parent", parent);
			pie.putValue("manager", manager);
			throw pie;
		}
		
		if (!(app instanceof AbeansEngine)) {
			PlugInException pie = new PlugInException(this, "Application returned by the parent cosy panel is not instance of 'AbeansEngine'.", windowMenuPlugInClass == null ? (windowMenuPlugInClass= loadClass("com.selbedor.abeans.plugins.WindowMenuPlugIn")) : windowMenuPlugInClass, null);
			pie.putValue("parent", parent);
			pie.putValue("manager", manager);
			pie.putValue("app", app);
			throw pie;
		}
		
		// trying to get dependent MenuManagerPlugIn
		// or create one
		menuManager = (MenuManagerPlugIn)manager.getPlugIn(menuManagerPlugInClass== null ? (menuManagerPlugInClass= loadClass("com.selbedor.abeans.plugins.MenuManagerPlugIn")) : menuManagerPlugInClass);
		// not exist, create:
		if (menuManager == null) {
			// The plugin is looked up a second time after installing it; if it is still absent,
			// the check below aborts installation.
			manager.installPlugIn(menuManagerPlugInClass == null ? (menuManagerPlugInClass = loadClass("com.selbedor.abeans.plugins.MenuManagerPlugIn")) : menuManagerPlugInClass);
			menuManager = (MenuManagerPlugIn)manager.getPlugIn(menuManagerPlugInClass == null ? (menuManagerPlugInClass = loadClass("com.selbedor.abeans.plugins.MenuManagerPlugIn")) : menuManagerPlugInClass);
		}
		
		// still not exist, exiting with an exception
		if (menuManager == null)
			throw new PlugInException(this, "Will not install Window menu plugin because 'MenuManagerPlugIn' cannot be installed.", this.getClass(), null);
			
		// The menu node must exist before components are hooked, since addComponent looks for the
		// "Window" descriptor to decide on the separator.
		createWindowMenu(menuManager);
		
		// An icon load failure is ignored, leaving winIcon null as the fallback for components
		// without their own icon.
		try {
			winIcon = IconHelper.createIcon("icons/misc/BlueDot16.gif");
		}
		catch (Exception e) {
			;
		}
		
		// Both contexts feed the same maps and counter, so their components share one Window menu.
		hookUpContext(((CosyPanel)parent).getMainContextManager());
		hookUpContext(((CosyPanel)parent).getPluginContextManager());
	}	
	private void hookUpContext(SmartContextManager context) {
		SmartComponentPeer[] allPanels = context.getRegisteredHelpers();
		context.getTopRootPane();
		
		// Components already registered are listed before the listener is attached; later ones
		// arrive through componentAdded.
		for (int i=0; i<allPanels.length; i++)
			addComponent(allPanels[i].getComponent().getName(), allPanels[i].getComponent());
		
		context.addSmartComponentListener(this);
		menus.put(context, this);
		// The minimizer class is set only when the context has no manager for the minimized state,
		// and the context receives a Class rather than an instance.
		if (context.getViewStateManagerType(SmartViewState.STATE_MINIMIZED)== null)
			context.setViewStateManagerType(SmartViewState.STATE_MINIMIZED, windowMenuMinimizerClass == null ? (windowMenuMinimizerClass = loadClass("com.selbedor.abeans.plugins.WindowMenuPlugIn$WindowMenuMinimizer")) : windowMenuMinimizerClass);
	}
	
	/**
	 * Creates a MenuNodeDescription for the WindowMenu.
	 * @param menuManager MenuManagerPlugin
	 * @return MenuNodeDescriptor the WindowMenu-desciptor
	 */
	public static MenuNodeDescriptor createWindowMenu(MenuManagerPlugIn menuManager) {
			// An existing "Window" node is reused; otherwise the new one takes the index the
			// "Help" node has, or 3 when there is no Help node, and the descriptor is returned
			// either way.
			MenuNodeDescriptor menuDesc = menuManager.getNodeDescriptor(new String[]{"Window"});
			if (menuDesc == null) {
				menuDesc = new MenuNodeDescriptor("Window");
				menuDesc.setText("&Window");
				MenuNodeDescriptor helpDesc = menuManager.getNodeDescriptor(new String[]{"Help"});
				if (helpDesc != null)
					menuDesc.setIndex(helpDesc.getIndex());
				else menuDesc.setIndex(3);
				menuManager.addMenuNode(menuDesc);
			}
			return menuDesc;
	}


	/**
	 * @see PlugIn#getCosyPanelParent()
	 */
	public CosyApplicationPanel getCosyPanelParent() {
		return parent;
	}
	

	public void componentAdded(SmartComponentEvent event) {
		addComponent(event.getComponent().getName(), event.getComponent());
	}
	
	public void componentRemoved(SmartComponentEvent event) {
		removeComponent(event.getComponent().getName());
	}
	public void destroy() {
		// Both the static registry entries and the listeners are removed, so the contexts and the
		// static map stop referring to this plugin.
		menus.remove(((CosyPanel)parent).getMainContextManager());
		((CosyPanel)parent).getMainContextManager().removeSmartComponentListener(this);
		menus.remove(((CosyPanel)parent).getPluginContextManager());	
		((CosyPanel)parent).getPluginContextManager().removeSmartComponentListener(this);
	}
	/**
	 * @see PlugIn#setCosyPanelParent(CosyApplicationPanel)
	 */
	public void setCosyPanelParent(CosyApplicationPanel panel) {
		this.parent = panel;
	}

	/**
	 * @see PlugIn#getName()
	 */
	public String getName() {
		return this.getClass().getName();
	}
	public void addComponent(String name, Component comp){
		// When the first window is listed and the Window menu already has items, a separator is
		// added to set the window entries apart.
		if (winCount == 0 ) {
			if (menuManager.getNodeDescriptor(new String[]{"Window"}) != null) {
			JMenuItem itm = menuManager.getMenuItem(new String[]{"Window"});
			if (itm instanceof JMenu && ((JMenu)itm).getItemCount() > 0)
				menuManager.addMenuNode(new String[]{"Window", "separator_beforeWins"}, null);
			}
		}
		
		String newName = name;
		// Labels longer than 30 characters are cut to 27 plus "...", so a 35-character name
		// becomes a 30-character label.
		if (newName.length()>30) {
			newName = newName.substring(0, 27);
			newName = newName + "...";
		}
		String multiName = newName;
		// Label clashes get a counter: if "Plot" and "Plot (1)" are taken, the loop tries "Plot",
		// "Plot (1)", then settles on "Plot (2)".
		for (int i = 1; nameMappings.containsValue(multiName); i++) {
			multiName = newName + " ("+i+")";
		}
		
		// Icon choice: the panel's own icon, else the icon of the SmartPanel that created a
		// SmartWindow, else winIcon.
		Icon icon = null;
		if (comp instanceof SmartPanel)
			icon = ((SmartPanel)comp).getIcon();
		else 
			if (comp instanceof SmartWindow
				&& ((SmartWindow)comp).getCreator() instanceof SmartPanel)
				icon = ((SmartPanel)((SmartWindow)comp).getCreator()).getIcon();
		if (icon == null) 
			icon = winIcon;
		
		// Mappings are keyed by the original name, so removeComponent can recover the shortened or
		// suffixed label from the name alone.
		nameMappings.put(name, multiName);
		componentMappings.put(name, comp);
		String[] menuPath = new String[]{"Window", multiName};
		menuManager.addAction(new WindowAction(menuPath, icon, comp));
		winCount++;
	}			
	public void removeComponent(String name) {
		String multiName = (String)nameMappings.remove(name);
		componentMappings.remove(name);
		menuManager.removeMenuNode(new String[]{"Window", multiName});
		
		// After the last listed window is removed, the separator added for the first one is
		// removed too.
		winCount--;
		
		if (winCount == 0 )
			menuManager.removeMenuNode(new String[]{"Window", "separator_beforeWins"});
	}
	public State getState() {
		State st = StateFactory.createState();
		// Only the names of minimized components are saved, as a string sequence under "names".
		st.putStringSeq("names", (String[])minimized.toArray(new String[minimized.size()]));
		return st;
	}
	public void setState(State state) {
		String[] names = state.getStringSeq("names");
		// Panels already listed are minimized now; adding the names to the set also lets
		// WindowAction minimize matching components listed later.
		for (int i = 0; i < names.length; i++) {
			Object obj = componentMappings.get(names[i]);
			if (obj instanceof SmartPanel)
				((SmartPanel)obj).minimize();
		}
		minimized.addAll(Arrays.asList(names));
	}
	/**
	 * Menu action for one component; it keeps the component's entry in the minimized set and its
	 * icon in step with the component's state.
	 */
	private class WindowAction extends  MenuAbstractAction {
		private Component component;
		private Icon icon;
		private Icon grayIcon;
		
		WindowAction(String name, Icon icon, Component component) {
			super(name, icon);
			this.component = component;
			this.icon = icon; 
			// The gray variant is built once from the icon's image, which requires the icon to be
			// an ImageIcon.
			Image grayImage = GrayFilter.createDisabledImage(((ImageIcon)icon).getImage());
			grayIcon = new ImageIcon(grayImage);
			// Any property change on the component resyncs the minimized set and the icon, so
			// minimizing or restoring by other means shows in the menu.
			component.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
						checkMinimized();
						updateIcons();
					}	
			});
			updateIcons();
			// A component named in a restored state is minimized as soon as its menu entry is
			// created.
			if (minimized.contains(component.getName()) && component instanceof SmartPanel)
				((SmartPanel)component).minimize();
		}
		
		WindowAction(String[] path, Icon icon, Component component) {
			// The menu path is joined into one escaped string that serves as the action name.
			this(MenuNode.ESCAPER.componentsToEscapedString(path, null), icon, component);
		}
		
		public void actionPerformed(ActionEvent e) {
			if (component instanceof SmartPanel)
				smartActionPerformed();
		}
		
		private void smartActionPerformed() {
			SmartPanel sp = (SmartPanel)component;
			// Toggles: a minimized panel is restored through its context's minimized-state
			// manager, any other panel is minimized, and the set records the result.
			if (sp.getViewState().isMinimized()) {
				((Minimizable)sp.getHelper().getViewStateManager(SmartViewState.STATE_MINIMIZED)).restore();
				minimized.remove(component.getName());
			}
			else {
				sp.minimize();
				minimized.add(component.getName());
			}
			updateIcons();
		}

		private void checkMinimized() {
			if (component instanceof SmartPanel && ((SmartPanel)component).getViewState().isMinimized())
				minimized.add(component.getName());
			else
				minimized.remove(component.getName());
		}
		
		private void updateIcons() {
			if (component instanceof SmartPanel) {
				// Panels show the gray icon while not minimized and the full icon while minimized;
				// other components show gray while on screen.
				boolean gray = !minimized.contains(component.getName());
				this.putValue("SmallIcon", gray ? grayIcon : icon);	
			}
			else 
				this.putValue("SmallIcon", component.isShowing() ? grayIcon : icon);	
		}
	}

/**
 * View state manager for the minimized state that the plugin installs on a context; prepareToMove
 * records the current state and looks up the plugin, and restore returns to the recorded state.
 */
public static class WindowMenuMinimizer extends AbstractViewStateManager implements Minimizable {
		/**
		 * Previous view state.
		 */
		private SmartViewState previousState = SmartViewState.STATE_DOCKED;

		private WindowMenuPlugIn menu = null;

		/**
		 * Constructor.
		 */
		public WindowMenuMinimizer() {
			super(SmartViewState.STATE_MINIMIZED);
		}

		/**
		 * Constructor.
		 * @param peer SmartComponent helper.
		 */
		public WindowMenuMinimizer(SmartComponentPeer peer) {
			super(peer, SmartViewState.STATE_MINIMIZED);
		}

		/**
		 * @see Minimizable#getComponentToBeMinimized()
		 */
		public Component getComponentToBeMinimized() {
			return helper.getComponent();
		}

		/**
		 * @see Minimizable#minimize()
		 */
		public void minimize() {
			moveToViewState();
		}

		/**
		 * @see AbstractViewStateManager#moveToViewState()
		 */
		public SmartViewState moveToViewState() {
			return super.moveToViewState();
		}
		
		/**
		 * @see AbstractViewStateManager#removeFromViewState()
		 */
		public void removeFromViewState() {
			if (menu != null) {
			}
			super.removeFromViewState();
		}

		/**
		 * @see Restorable#restore()
		 */
		public void restore() {
			// With no recorded state, restore falls back to the docked state.
			if (previousState == null)
				previousState = SmartViewState.STATE_DOCKED;
			helper.setViewState(previousState);
		}

		/**
		 * @see AbstractViewStateManager#prepareToMove()
		 */
		public boolean prepareToMove() {
			// The state held before minimizing is kept for restore; the move is reported as
			// possible only when menus holds a plugin for this helper's context manager.
			previousState = helper.getViewState();
			if (menu == null)
				menu = (WindowMenuPlugIn)menus.get(helper.getManager());
			return (menu !=null);
		}
	}
	/** Cached class objects, loaded lazily by name. */
	static Class windowMenuPlugInClass;
	static Class aboutPlugInClass;
	static Class menuManagerPlugInClass;
	static Class windowMenuMinimizerClass;
	/**
	 * A ClassNotFoundException becomes a NoClassDefFoundError with the original as its cause, and
	 * every throwable is rethrown without being declared.
	 */
	static Class loadClass(String className){
	 try {
	  try {
	   return Class.forName(className);
	  } catch (ClassNotFoundException e) {
	   throw new NoClassDefFoundError().initCause(e);
	  }
	 } catch (Throwable t) {
	   throw rethrow(t);
	 }
	}

	/** Rethrows any throwable without wrapping it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so checked throwables pass without a throws clause; the
		// RuntimeException return type lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}

}
