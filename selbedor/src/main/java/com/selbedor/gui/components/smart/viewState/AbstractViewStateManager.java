/*
 * Shared base for the view state managers: it holds the component peer, the state this manager
 * leads to, and a flag for whether the component is in that state now. moveToViewState raises the
 * flag and returns the target state, and removeFromViewState clears it. Subclasses do their own
 * layout work first and then call these, so the flag follows the outcome of their steps.
 */
package com.selbedor.gui.components.smart.viewState;

import com.selbedor.gui.components.smart.SmartComponentPeer;
import com.selbedor.gui.components.smart.SmartConstants;
import com.selbedor.gui.components.smart.SmartContainer;
import com.selbedor.gui.components.smart.SmartRootPane;

abstract public class AbstractViewStateManager implements SmartViewStateManager,
    SmartConstants {

    protected SmartComponentPeer helper;
    protected boolean inState = false;
    protected SmartViewState targetState = SmartViewState.STATE_DOCKED;

    /**
     * Prefers the top root pane of the smart container that directly holds the component; for any
     * other parent, including null after removal, it falls back to the manager's top root pane.
     */
    public static SmartRootPane getDefaultTopRoot(SmartComponentPeer helper) {
		SmartRootPane top = null;
		
		if (helper.getComponent().getParent() instanceof SmartContainer) {
			top = ((SmartContainer)helper.getComponent().getParent()).getTopSmartRootPane();
		}
		else {
        	top = helper.getManager().getTopRootPane();
		}

        return top;
    }
    
    public SmartRootPane getTopRoot() {
    	return getDefaultTopRoot(helper);
    }

    public AbstractViewStateManager(SmartViewState targetState) {
        this.targetState = targetState;
    }

    public AbstractViewStateManager(SmartComponentPeer peer, SmartViewState targetState) {
        this(targetState);
        setComponentPeer(peer);
    }

    public SmartComponentPeer getComponentPeer() {
        return helper;
    }

    public void setComponentPeer(SmartComponentPeer peer) {
        this.helper = peer;
    }

    public boolean isInViewState() {
        return inState;
    }

    public SmartViewState moveToViewState() {
        inState = true;
        return targetState;
    }

    public void removeFromViewState() {
        inState = false;
    }
}
