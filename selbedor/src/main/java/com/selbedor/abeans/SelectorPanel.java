package com.selbedor.abeans;

import com.selbedor.abeans.selector.AbstractSelectorPanel;
import com.selbedor.application.state.State;
import com.selbedor.application.state.StateFactory;
import com.selbedor.application.state.StateOriginator;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.util.CommonException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SelectorPanel class. A kind of selectable panel.
 */
public class SelectorPanel extends com.selbedor.abeans.selector.AbstractSelectorPanel implements StateOriginator {

	private String mode;
	/**
	 * Maps a mode name to the pane class created for it; registering a name again replaces its
	 * class.
	 */
	private Map panes = new HashMap();
	private Insets margin = new Insets(4,4,4,4);
	private com.selbedor.abeans.selector.AbstractSelectorPanel activePane;

	/**
	 * Creates the panel and registers the default selection modes.
	 */
	public SelectorPanel() {
		super();
		setLayout(new GridBagLayout());
		registerDefaultModes();
	}
	
	/**
	 * Registers default selection modes.
	 */
	public void registerDefaultModes() {
		registerMode("Type-Domain_PropertyGroup_Selector", com.selbedor.abeans.selector.TypeDomainPropertyGroupPane.class);
	}
	
	/**
	 * Destroyes the panel.
	 */
	public void destroy() {
		// Only the active pane is destroyed; the registered pane classes are plain classes and
		// hold nothing to release.
		if (activePane != null) activePane.destroy();
		removeAll();
	}

	/**
	 * Returns the margin around all selector components.
	 * @return a margin
	 */
	public Insets getMargin() {
		return margin;
	}

	/**
	 * Sets the margin around all selector components.
	 * @param newMargin a margin
	 */
	public void setMargin(Insets newMargin) {
		Insets oldMargin = margin;
		this.margin = newMargin;
		if (activePane != null) {
			// Grid bag constraints are fixed once a component is added, so the pane is removed and
			// added again to apply the new insets.
			removeAll();
			add(activePane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,newMargin,0,0));
		}
		firePropertyChange("margin", oldMargin, newMargin);
	}

	/**
	 * Returns the shallow state.
	 * @return state
	 */
	public State getState() {
		// General properties.
		State s = StateFactory.createState();
		s.putString("mode", mode);
		// Active pane.
		if (activePane instanceof StateOriginator) s.putState("activePane", ((StateOriginator)activePane).getState());
		// Panes.
		State st = StateFactory.createState();
		Iterator it = panes.keySet().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			st.putClass(o.toString(), (Class)panes.get(o));
		}
		s.putState("modes", st);
		return s;
	}

	/**
	 * Sets the shallow state.
	 * @param newState a new state
	 */
	public void setState(State newState) {
		// Panes.
		State s = (State)newState.getState("modes");
		if (s != null) {
			Iterator it = s.keySet().iterator();
			while (it.hasNext()) {
				Object o = it.next();
				// Modes carried in the state are registered before the mode is switched, so a mode
				// known only from the saved state can still be activated.
				registerMode(o.toString(), s.getClass(o.toString()));
			}
		}
		// Active pane.
		String m = newState.getString("mode", mode);
		if (m != null && !m.equals(mode)) {
			try {
				setMode(m);
			} catch (Exception e) {
				// A failed switch is reported, not thrown, so the rest of the state is still
				// applied to whatever pane is active.
				parent.getApplication().reportException(e, "State restore failed.");
			}
		}
		// Active pane.
		if (activePane instanceof StateOriginator) ((StateOriginator)activePane).setState(newState.getState("activePane"));
	}
	
	/**
	 * Returns the currently used selection mode.
	 * @return current selection mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Sets the current selection mode.
	 * @param m new selection mode
	 */
	public synchronized void setMode(String m) throws CommonException {
		// Selecting the current mode again is a no-op and keeps the existing pane and its
		// contents.
		if (mode != null && mode.equals(m)) return;
		String old = mode;
		mode = m;
		// De-activate an old pane.
		if (activePane != null) activePane.destroy();
		activePane = null;
		removeAll();
		Class p = (Class)panes.get(mode);
		// An unregistered mode leaves the panel empty and fires no "mode" change.
		if (p == null) return;
		// Activate a new pane.
		AbstractSelectorPanel pane = null;
		try {
			// Each registered pane class needs a public no-argument constructor.
			pane = (AbstractSelectorPanel)p.newInstance();
		} catch (Exception e) {
			throw new CommonException(this, "Failed to load mode '" + m + "' with pane '" + p.getName() + "'.", e);
		}
		// Without a parent the selector bean is handed over later by setCosyPanelParent.
		if (parent != null) pane.setSelectorBean(getSelectorBean());
        add(pane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,margin,0,0));
        activePane = pane;
		firePropertyChange("mode", old, mode);
	}

	/**
	 * Registers a new mode.
	 * @param mode a mode
	 * @param pane a mode class
	 */
	public void registerMode (String mode, Class pane) {
		panes.put(mode, pane);
	}
	
	/**
	 * Returns a list of available modes.
	 * @return mode list
	 */
	public String[] getAvailableModes() {
		String[] s = new String[panes.size()];
		// Modes come out in hash map order, not in registration order.
		panes.keySet().toArray(s);
		return s;
	}

	/**
	 * Sets a new parent for the panel.
	 * @param panel a new parent
	 *  (<i>can be null, if the panel is detached from a plug</i>)
	 */
	public void setCosyPanelParent(CosyApplicationPanel panel) {
		// The bean is passed to the active pane only on the first attach, when the parent goes
		// from null to set.
		boolean init = (this.parent == null);
		super.setCosyPanelParent(panel);
		if (init && this.parent != null && activePane != null) {
			activePane.setSelectorBean(getSelectorBean());
		}
	}
	
	/**
	 * Returns the active pane.
	 * @return active pane
	 */
	public AbstractSelectorPanel getActiveSelectorPane() {
		return activePane;
	}
	
}
