/*
 * Saves and restores application state through a StateStorage. Save takes the State of the panel,
 * if the panel is a StateOriginator, and the State of each StateOriginator component, then tags
 * each one with an ID and stores them together. Restore loads the same storage and hands each
 * State back to whichever originator matches its ID. Both methods depend on the same "_cosy"
 * suffix and the same ID scheme, so changing one side breaks the other.
 */
package com.selbedor.abeans.plugins;

import com.selbedor.application.state.State;
import com.selbedor.application.state.StateFactory;
import com.selbedor.application.state.StateKeeper;
import com.selbedor.application.state.StateOriginator;
import com.selbedor.application.state.StateStorage;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.CosyComponent;

import java.io.IOException;
import java.util.List;

/**
 * StateKeeper for CosyApplication.
 */
public class CosyApplicationStateKeeper implements StateKeeper {
	
	/**
	 * Panel. 
	 */
	private CosyApplicationPanel panel;
	
	/**
	 * Creates new CosyApplicationStateKeeper.
	 * @param panel panel.
	 */
	public CosyApplicationStateKeeper(CosyApplicationPanel panel) {
		// The panel may be null here; save and restore then throw IOException instead of failing
		// later.
		this.panel = panel;
	}

	/**
	 * @see com.selbedor.application.state.StateKeeper#save(java.lang.String, java.lang.String)
	 */
	public void save(String filePath, String applicationName) throws IOException {
		if (panel == null) throw new IOException("Unable to save state. The application panel is null!");
		StateStorage ss = StateFactory.createStateStorage();
		if (panel instanceof StateOriginator) {
			State state = ((StateOriginator)panel).getState();
			// The panel's state always gets the ID "application", which is what restore looks for.
			state.setID("application");
			ss.add(state);
		}
		CosyComponent[] comps = panel.getCosyComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof StateOriginator) {
				State s = ((StateOriginator)comps[i]).getState();
				// Components that return no state are skipped, so they get nothing back on
				// restore.
				if (s != null) {
					s.setID(comps[i].getName());
					ss.add(s);
				}
			}
		}
		// The "_cosy" suffix must match the name that restore loads.
		ss.store(filePath, applicationName+"_cosy");
	}

	/**
	 * @see com.selbedor.application.state.StateKeeper#restore(java.lang.String, java.lang.String)
	 */
	public void restore(String filePath, String applicationName) throws IOException {
		if (panel == null) throw new IOException("Unable to restore state. The cosy application panel is null!");
		StateStorage ss = StateFactory.createStateStorage(filePath, applicationName);
		// Loads the name with the "_cosy" suffix, which is the same name that save stored under.
		ss.load(filePath, applicationName+"_cosy");
		List<State> states = ss.getStates();
		CosyComponent[] comps = panel.getCosyComponents();
		for (int i = 0; i < states.size(); i++) {
			String ID = states.get(i).getID();
			// States without an ID cannot be routed to any originator.
			if (ID == null) continue; // invalid state
			boolean found = false;
			// The "application" ID goes to the panel, and the component search is then skipped.
			if (ID != null && ID.equals("application")) {
				((StateOriginator)panel).setState(states.get(i));
				found = true;
			}
			for (int j = 0; j < comps.length && !found; j++) {
				if (comps[j] == null) continue;
				if (ID != null && ID.equals(comps[j].getName())) {
					try {
						((StateOriginator)comps[j]).setState(states.get(i));
						// Clearing the slot means a component takes at most one state. If two
						// components share a name, the second state with that name goes to the
						// second component.
						comps[j] = null;
					}
					catch (RuntimeException e) {
						e.printStackTrace();
					}
					// A match counts as found even when setState threw, so no "Unable to get"
					// message is printed for it.
					found = true;		
				}
			}
			// States whose ID matches no component are reported and otherwise ignored.
			if (!found) System.err.println("Unable to get the originator for ID "+ID);			
		}		
	}
	
}
