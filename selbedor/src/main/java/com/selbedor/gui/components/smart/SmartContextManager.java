/*
 * Keeps one manager per context name in a static map and coordinates the drag-source peers and
 * drop-target helpers registered with it. Registering a helper adds it to a weak map, and
 * registering a peer also fires componentAdded to SmartComponentListeners. Deregistering removes
 * it, and once both maps are empty the manager drops itself from the static map. The manager also
 * holds shared settings: color settings, dialog mode, activation mode, the preferred top root pane
 * and one view-state manager class per view state, and it reports their changes through
 * PropertyChangeSupport. indicateChange blinks a toolbar component or a tab on one shared
 * java.util.Timer, and every paint step is posted to the Swing event thread.
 */
package com.selbedor.gui.components.smart;

import com.selbedor.gui.components.smart.events.SmartComponentEvent;
import com.selbedor.gui.components.smart.events.SmartComponentListener;
import com.selbedor.gui.components.smart.viewState.SmartViewState;
import com.selbedor.gui.components.smart.viewState.SmartViewStateManager;
import com.selbedor.util.ListenerList;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SmartContextManager implements SmartConstants {
	
	/**
	 * Activation modes read by setActivationMode, getActiveHelper and setActiveHelper; only
	 * ACTIVATION_ALL_ACTIVE turns every peer on, and only ACTIVATION_ONE_ACTIVE tracks a single
	 * active peer.
	 */
	public static int ACTIVATION_ALL_ACTIVE=0;
	public static int ACTIVATION_ALL_INACTIVE=1;
	public static int ACTIVATION_ONE_ACTIVE=2;
	
/**
 * Context name to manager; the constructor adds the entry, destroy removes it, and
 * getManagerForContext and getPeerFromAll read it.
 */
private static Map managers= new WeakHashMap();

/**
 * One timer shared by every manager, created on the first getTimer call.
 */
private static Timer timer=null;

private String contextName ="Default_Smart_Context";

/**
 * Built on the first getFlavor call from contextName and reused after that.
 */
private transient SmartComponentPeer.SmartDataFlavor flavor=null;

//WeakHashMaps keys=helpers, values unused
private WeakHashMap dragHelpers=null;
private WeakHashMap targetHelpers=null;

/**
 * The listener list is typed by the SmartComponentListener class, loaded once through classForName
 * and cached in a static field.
 */
private ListenerList listeners= new ListenerList(smartComponentListenerClass == null?(smartComponentListenerClass = classForName("com.selbedor.gui.components.smart.events.SmartComponentListener")):smartComponentListenerClass);
/**
 * Windows added by fireDialogCreated and removed by fireDialogClosed; isInSpawnedWindow and
 * getSpawnedWindows read this list.
 */
private ArrayList spawnedWindows;
private short dialogMode=1;

/**
 * SmartViewState to the Class that createManager instantiates; the constructor puts in entries for
 * maximized, docked and floating.
 */
private Hashtable viewStateManagers;
private SmartColorSettings colorSettings=null;

private PropertyChangeSupport pcSupport=null;

private SmartRootPane root=null;
private boolean rootSet=false; //if the root was set manualy the findTopRoot will not be allowed to change it

private int activationMode= ACTIVATION_ALL_ACTIVE;
/**
 * Only read while activationMode is ACTIVATION_ONE_ACTIVE.
 */
private SmartComponentPeer active= null;

/**
 * A duplicate context name is rejected before anything is set up; otherwise the manager registers
 * itself under that name.
 */
public SmartContextManager(String context) {
    if(managers.containsKey(context)) {
		throw new IllegalArgumentException("SmartContextManager with this context '"+context+"' already exists");
    }
    pcSupport=new PropertyChangeSupport(this);
	contextName=context;
	managers.put(context,this);
	colorSettings=new SmartColorSettings();
	targetHelpers=new WeakHashMap();
	dragHelpers=new WeakHashMap();
	spawnedWindows=new ArrayList();
	viewStateManagers=new Hashtable();
	viewStateManagers.put(SmartViewState.STATE_MAXIMIZED,rootMaximizedViewStateManagerClass == null?(rootMaximizedViewStateManagerClass = classForName("com.selbedor.gui.components.smart.viewState.RootMaximizedViewStateManager")):rootMaximizedViewStateManagerClass);
	viewStateManagers.put(SmartViewState.STATE_DOCKED,dockedViewStateManagerClass == null?(dockedViewStateManagerClass = classForName("com.selbedor.gui.components.smart.viewState.DockedViewStateManager")):dockedViewStateManagerClass);
	viewStateManagers.put(SmartViewState.STATE_FLOATING,defaultFloatManagerClass == null?(defaultFloatManagerClass = classForName("com.selbedor.gui.components.smart.viewState.DefaultFloatManager")):defaultFloatManagerClass);
}

/**
 * Returns the registered manager, or builds a new one, which registers itself in the constructor.
 */
static SmartContextManager getManagerForContext(String context) {
	if(managers.containsKey(context))
		return (SmartContextManager)managers.get(context);
	else	
		return new SmartContextManager(context);
}

public static SmartContextManager getDefaultContextManager() {
	return getManagerForContext("Default_Smart_Context");	
}

public static Timer getTimer() {
	if(timer==null)
		timer=new Timer();
	return timer;
}

public SmartRootPane getTopRootPane() {
	return root;
}

/**
 * A non-null root pins the choice so findTopRoot leaves it alone; null clears the pin and lets
 * findTopRoot pick again from the drop targets, which may fire its own event before the one at the
 * end.
 */
public void setTopRootPane(SmartRootPane root) {
	SmartRootPane old=this.root;
	this.root=root;
	if(root==null) {
		rootSet=false;
		findTopRoot();
	} else {
		rootSet=true;
	}
	pcSupport.firePropertyChange("topRootPane",old,this.root);
}

//sets the top-level SmartRootPane that will be prefered for docking
private void findTopRoot() {
	// A helper's top root replaces the current choice when none is chosen yet or when it contains
	// the current root, so the outermost root wins whatever the iteration order. Example: with
	// root A containing B, seeing B first gives B and then A; seeing A first keeps A, because B
	// does not contain A.
	if(!rootSet) {
		SmartRootPane old=root;
		Iterator iter= targetHelpers.keySet().iterator();
		boolean fireEvents=false;
		while(iter.hasNext()) {
				SmartDropTargetHelper helper=(SmartDropTargetHelper)iter.next();
				SmartRootPane curRoot=helper.target.getTopSmartRootPane();
				if(curRoot!=null && (root==null||curRoot.isAncestorOf(root))) {
					root=curRoot;
					fireEvents=true;
				}
			}
		// Fires once for the whole loop, and only if the choice changed at least once.
		if(fireEvents)
			pcSupport.firePropertyChange("topRootPane",old,root);
	}
}

	public short getDialogMode() {
		return dialogMode;
	}

	public void setDialogMode(short dialogMode)
	{
		// Equal values are ignored, so listeners hear only real changes.
		if(this.dialogMode != dialogMode){
			short old = this.dialogMode;
			this.dialogMode = dialogMode;
		    pcSupport.firePropertyChange("dialogMode",old,dialogMode);
		}
	}

/**
 * True when the component's top-level ancestor is one of the spawned windows; c must not be null.
 */
public boolean isInSpawnedWindow(JComponent c) {
	return spawnedWindows.contains(c.getTopLevelAncestor());
}

public SmartWindow[] getSpawnedWindows() {
	return (SmartWindow[])spawnedWindows.toArray(new SmartWindow[spawnedWindows.size()]);
}

public void addPropertyChangeListener(PropertyChangeListener listener) {
	pcSupport.addPropertyChangeListener(listener);	
}

public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
	pcSupport.addPropertyChangeListener(propertyName,listener);	
}

public void addSmartComponentListener(SmartComponentListener listener) {
	listeners.add(listener);
}

public void removeSmartComponentListener(SmartComponentListener listener) {
	listeners.remove(listener);
}

public void removePropertyChangeListener(PropertyChangeListener listener) {
	pcSupport.removePropertyChangeListener(listener);	
}

public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
	pcSupport.removePropertyChangeListener(propertyName,listener);	
}

protected void fireDragStarted(Component c) {
	// With no listeners the event is not even built; otherwise every listener in the array
	// receives the same event object.
	if(listeners.size()<1) return;
	SmartComponentEvent evt=new SmartComponentEvent(this,c);
	SmartComponentListener[] ll=(SmartComponentListener[])listeners.toArray();
	
	for(int i=0;i<ll.length;i++) {
		ll[i].dragStarted(evt);
	}
}

protected void fireDragFinished(Component c) {
	if(listeners.size()<1) return;
	SmartComponentEvent evt=new SmartComponentEvent(this,c);
	SmartComponentListener[] ll=(SmartComponentListener[])listeners.toArray();
	
	for(int i=0;i<ll.length;i++) {
		ll[i].dragFinished(evt);
	}
}

protected void fireDialogClosed(Component c, SmartWindow dialog) {
	// The window is removed before the listener check, so the list stays correct when nobody
	// listens.
	spawnedWindows.remove(dialog);
	if(listeners.size()<1) return;
	SmartComponentEvent evt=new SmartComponentEvent(this,c,dialog);
	SmartComponentListener[] ll=(SmartComponentListener[])listeners.toArray();
	
	for(int i=0;i<ll.length;i++) {
		ll[i].dialogClosed(evt);
	}
}

public void fireDialogCreated(Component c, SmartWindow dialog) {
	// Added before the listener check for the same reason as in fireDialogClosed.
	spawnedWindows.add(dialog);
	if(listeners.size()<1) return;
	SmartComponentEvent evt=new SmartComponentEvent(this,c,dialog);
	SmartComponentListener[] ll=(SmartComponentListener[])listeners.toArray();
	
	for(int i=0;i<ll.length;i++) {
		ll[i].dialogCreated(evt);
	}
}

protected void fireComponentAdded(Component c) {
	if(listeners.size()<1) return;
	SmartComponentEvent evt=new SmartComponentEvent(this,c,null);
	SmartComponentListener[] ll=(SmartComponentListener[])listeners.toArray();
	
	for(int i=0;i<ll.length;i++) {
		ll[i].componentAdded(evt);
	}
}

protected void fireComponentRemoved(Component c) {
	if(listeners.size()<1) return;
	SmartComponentEvent evt=new SmartComponentEvent(this,c,null);
	SmartComponentListener[] ll=(SmartComponentListener[])listeners.toArray();
	
	for(int i=0;i<ll.length;i++) {
		ll[i].componentRemoved(evt);
	}
}

/**
 * Fires componentRemoved; when no peers and no drop targets remain, destroy unregisters the
 * context, so a later getManagerForContext call with that name builds a fresh manager.
 */
void deregisterDragSourceHelper(SmartComponentPeer helper) {
	dragHelpers.remove(helper);
	fireComponentRemoved(helper.getComponent());
	if(dragHelpers.isEmpty() && targetHelpers.isEmpty())
		destroy();
}

void deregisterDropTargetHelper(SmartDropTargetHelper helper) {
	targetHelpers.remove(helper);
	if(dragHelpers.isEmpty() && targetHelpers.isEmpty())
		destroy();	
}

/**
 * Only removes the name from the static map; the manager's own state is left as it is.
 */
public void destroy() {
	managers.remove(contextName);
}


public SmartColorSettings getColorSettings() {
	return colorSettings;
}

public String getContextName() {
	return contextName;
}

SmartComponentPeer.SmartDataFlavor getFlavor() {
	if(flavor==null)
		flavor=new SmartComponentPeer.SmartDataFlavor(contextName);
	return flavor;
}

/**
 * Only components whose parent is a SmartToolBar or a SmartTabbedPane blink; for any other parent
 * nothing happens. The first run comes at once and each later run after delay milliseconds; each
 * cycle takes two runs, so repeat 3 means six runs before the task cancels itself.
 */
public void indicateChange(Component changedComponent, int repeat, int delay) {
	
	if(changedComponent.getParent() instanceof SmartToolBar) {
		SmartToolBar toolbar=(SmartToolBar)changedComponent.getParent();
		int index=toolbar.getComponentIndex(changedComponent);
		// In a toolbar the component after the changed one is blinked, not the changed component
		// itself; after the last component there is none to blink.
		JComponent button=(JComponent)toolbar.getComponentAtIndex(index+1);
		if(button != null)
			getTimer().schedule(new ComponentBlinkTask(button,repeat,colorSettings),0,delay);
	} else {
		if(changedComponent.getParent() instanceof SmartTabbedPane) {
			SmartTabbedPane tabbedPane=(SmartTabbedPane)changedComponent.getParent();
			// The tab index is looked up once here, so the task keeps blinking that index even if
			// the tabs change.
			getTimer().schedule(new TabBlinkTask(tabbedPane.indexOfComponent(changedComponent),tabbedPane,repeat,colorSettings),0,delay);
		}
	}
}

void registerDragSourceHelper(SmartComponentPeer helper) {
	// Only the keys are used; the null value just marks membership.
	dragHelpers.put(helper,null);
	fireComponentAdded(helper.getComponent());
}

void registerDropTargetHelper(SmartDropTargetHelper helper) {
	targetHelpers.put(helper,null);
	// A new drop target may offer a root that contains the current one, so the choice is
	// recomputed.
	findTopRoot();
}

public void setColorSettings(SmartColorSettings colorSettings) {
	if(this.colorSettings!=colorSettings) {
		SmartColorSettings old=this.colorSettings;
		this.colorSettings = colorSettings;
		pcSupport.firePropertyChange("colorSettings",old,colorSettings);
	}
}

public int getActivationMode() {
	return activationMode;
}

/**
 * Every registered peer is switched on only for ACTIVATION_ALL_ACTIVE and off for the other modes.
 * After that, ACTIVATION_ONE_ACTIVE turns the remembered peer back on. Example: switching to
 * one-active while P is remembered sets all peers off, then P on.
 */
public void setActivationMode(int activationMode) {
	if(activationMode!=this.activationMode) {
		int old=this.activationMode;
		this.activationMode = activationMode;
		
		boolean newAct=false;
		
		if(activationMode==ACTIVATION_ALL_ACTIVE) {
			newAct=true;
		}
		
		Iterator it=dragHelpers.keySet().iterator();
		while(it.hasNext()) {
			SmartComponentPeer element= (SmartComponentPeer) it.next();
			element.setActive(newAct);
		}
		
		if(activationMode==ACTIVATION_ONE_ACTIVE && active!=null) {
			active.setActive(true);
		}
		
		pcSupport.firePropertyChange("activationMode",old,activationMode);
	}
}

public JComponent getActiveComponent() {
	SmartComponentPeer peer=getActiveHelper();
	if(peer!=null)
		return peer.getComponent();
	else 
		return null;
}

/**
 * Null in any mode other than ACTIVATION_ONE_ACTIVE, even when a peer is remembered.
 */
protected SmartComponentPeer getActiveHelper() {
	if(activationMode==ACTIVATION_ONE_ACTIVE)
		return active;
	
	return null;
}

protected void setActiveHelper(SmartComponentPeer active) {
	// Ignored outside ACTIVATION_ONE_ACTIVE. The old peer is turned off before the new one is
	// turned on, and the event carries the components, not the peers.
	if(activationMode==ACTIVATION_ONE_ACTIVE && active!=this.active) {
		if(this.active!=null) 
			this.active.setActive(false);
			
		JComponent oldC=(this.active!=null)?this.active.getComponent():null;
		this.active=active;
		JComponent newC=(this.active!=null)?this.active.getComponent():null;
		if(active!=null)
			active.setActive(true);
		
		pcSupport.firePropertyChange("activeComponent",oldC,newC);
	}
}

/**
 * Returns null when no class is mapped to the state, when that class is not a
 * SmartViewStateManager, or when newInstance throws, for example when there is no accessible
 * no-argument constructor.
 */
public SmartViewStateManager createManager(SmartViewState state) {
	Class cl=(Class)viewStateManagers.get(state);
	if(cl==null) return null;
	Class smCl=smartViewStateManagerClass == null?(smartViewStateManagerClass = classForName("com.selbedor.gui.components.smart.viewState.SmartViewStateManager")):smartViewStateManagerClass;
	if(smCl.isAssignableFrom(cl)) {
		try {
			return (SmartViewStateManager)cl.newInstance();
		} catch(Exception e) {
			return null;
		}
	} else return null;		
}

/**
 * Hashtable rejects a null class, so a state cannot be removed this way. The before and after
 * arrays are distinct objects, so the event fires even when the state was already supported.
 */
public void setViewStateManagerType(SmartViewState state, Class viewStateManagerClass) {
	SmartViewState[] oldS=getSupportedViewStates();
	viewStateManagers.put(state,viewStateManagerClass);	
	SmartViewState[] newS=getSupportedViewStates();
	pcSupport.firePropertyChange("supportedViewStates",oldS,newS);
}

public Class getViewStateManagerType(SmartViewState state) {
	return (Class)viewStateManagers.get(state);	
}

/**
 * The order follows the Hashtable's key set, so callers should not rely on it.
 */
public SmartViewState[] getSupportedViewStates() {
	Set s=viewStateManagers.keySet();
	SmartViewState[] ret=new SmartViewState[s.size()];
	s.toArray(ret);
	return ret;
}

/**
 * A linear identity search over the registered peers; returns null when c has none.
 */
public SmartComponentPeer getPeerForComponent(JComponent c) {
	Iterator iter=dragHelpers.keySet().iterator();
	while(iter.hasNext()) {
		SmartComponentPeer element = (SmartComponentPeer) iter.next();
		if(element.getComponent()==c)
			return element;
	}
	return null;
}

public SmartComponentPeer[] getRegisteredHelpers() {
	Set allHelpers=dragHelpers.keySet();
	SmartComponentPeer[] ret=new SmartComponentPeer[allHelpers.size()];
	dragHelpers.keySet().toArray(ret);
	return ret;
}

/**
 * Asks each registered manager in turn and returns the first peer found, or null.
 */
static SmartComponentPeer getPeerFromAll(JComponent c) {
	Iterator iter=managers.values().iterator();
	while(iter.hasNext()) {
		SmartContextManager curM=(SmartContextManager)iter.next();
		SmartComponentPeer peer=curM.getPeerForComponent(c);
		if(peer!=null)
			return peer;
	}
	return null;
}
	/**
	 * Alternates between two steps on the event thread: one paints the tab at index with the
	 * indication color, the next restores every tab and counts one cycle. The task cancels itself
	 * once the count reaches repeat.
	 */
	private static final class TabBlinkTask extends TimerTask {
		
		private int count = 0;
		private int index = 0;
		private boolean isOld = true;
		private Color old = null;
		private int repeat = 3;
		private SmartTabbedPane tabbedPane = null;
		private SmartColorSettings colorSettings = null;
		
		public TabBlinkTask(int index, SmartTabbedPane pane, int repeat, SmartColorSettings colorSettings) {
			tabbedPane = pane;
			this.index = index;
			this.repeat = repeat; 
			// Taken from the pane's own background rather than from the tab, so the restore step
			// sets every tab to this one color.
			old = tabbedPane.getBackground();
			this.colorSettings = colorSettings;
		}
	
		public void run(){
			SwingUtilities.invokeLater(new Runnable() {
	
				public void run() {
					if(isOld) {
						tabbedPane.setBackgroundAt(index, colorSettings.getIndicationColor());
						isOld = false;
					} else {
						for(int i = 0; i < tabbedPane.getTabCount(); i++)
							tabbedPane.setBackgroundAt(i,old);
							
						isOld = true;
						count++; 
						if(count == repeat) {
							cancel();
						}
					}
					tabbedPane.repaint();
				}
			});
		}
	}

	/**
	 * Flashes a component's background with the indication color for repeat cycles. It keeps the
	 * original background and opacity in client properties, so that a second blink started during
	 * a flash restores the true originals and not the flash state.
	 */
	private static final class ComponentBlinkTask extends TimerTask {
	   
		private static final String OLD_BACK_KEY = "blink_oldBackgroundColorKey";
		private static final String OLD_OPAQUE_KEY = "blink_oldOpaqueKey";
		private JComponent component = null;
		private int count = 0;
		private boolean isOld = true;
		private Color old = null;
		private Color indication;
		private boolean oldOpaque = false;
		private int repeat = 3;
		
		public ComponentBlinkTask(JComponent component, int repeat, SmartColorSettings colorSettings) {
			this.component = component;
			this.repeat = repeat; 
			this.indication = colorSettings.getIndicationColor();
			
			checkOldValues();
		}

		private void checkOldValues() {
			old = (Color)component.getClientProperty(OLD_BACK_KEY);
			// The stored color is reused only while the component currently shows the indication
			// color, that is, mid-flash; otherwise the current background is the original and
			// replaces the stored one.
			if(old == null || !indication.equals(component.getBackground())) {
				old = component.getBackground();
				component.putClientProperty(OLD_BACK_KEY,old);
			}
		
			Boolean oldOp = (Boolean)component.getClientProperty(OLD_OPAQUE_KEY);
			// A non-opaque component cannot be mid-flash, because flashing forces it opaque, so
			// its current opacity is recorded as the original.
			if(oldOp == null || !component.isOpaque())
			{
				oldOp = Boolean.valueOf(component.isOpaque());
				component.putClientProperty(OLD_OPAQUE_KEY,oldOp);
			}
			oldOpaque = oldOp.booleanValue();
		}
	
		public void run() {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					if(isOld) {
						component.setBackground(indication);
						// Forced opaque so the indication background is actually painted.
						component.setOpaque(true);
						isOld = false;
					} else {
						component.setBackground(old);
						component.setOpaque(oldOpaque);
						isOld = true;
						count++; 
						if(count == repeat) {
							cancel();
						}
					}
					component.repaint();
				}
			});
		}
	}

 /**
  * Class caches filled on first use through classForName and shared by every manager.
  */
 static Class smartComponentListenerClass;
 static Class rootMaximizedViewStateManagerClass;
 static Class dockedViewStateManagerClass;
 static Class defaultFloatManagerClass;
 static Class smartViewStateManagerClass;

 /**
  * Turns ClassNotFoundException into a NoClassDefFoundError with the cause attached; being
  * unchecked, it can be thrown from field initializers and the constructor.
  */
 static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
  }

 }
