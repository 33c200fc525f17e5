/*
 * Maximizes a component by making it the only thing its top root pane displays, with drag-and-drop
 * off. restore sends the peer back to the docked state. The root used is either one given to
 * setTopRoot or the default looked up in prepareToMove.
 */
package com.selbedor.gui.components.smart.viewState;

import com.selbedor.gui.components.smart.SmartComponentPeer;
import com.selbedor.gui.components.smart.SmartRootPane;

import java.awt.Component;

public class RootMaximizedViewStateManager extends AbstractViewStateManager implements
 Maximizable {
	 
    private SmartRootPane topRoot;
    private boolean topRootSet = false;
    
    public RootMaximizedViewStateManager() {
        super(SmartViewState.STATE_MAXIMIZED);
    }

    public SmartRootPane getTopRoot() {
    	if (!topRootSet)
    		return super.getTopRoot();
    	
    	return topRoot;
    }
    
    public RootMaximizedViewStateManager(SmartComponentPeer peer) {
        super(peer, SmartViewState.STATE_MAXIMIZED);
    }

    public void maximize() {
        moveToViewState();
    }

    public void restore() {
        helper.setViewState(SmartViewState.STATE_DOCKED);
    }

    public Component getComponentToBeMaximized() {
        return helper.getComponent();
    }

    /**
     * Refuses the move when the component is already the sole child of the root, since nothing
     * else is left to hide.
     */
    public boolean prepareToMove() {
    	if (!topRootSet)
    		topRoot = getTopRoot();

    	if (topRoot.getComponentCount() == 1 && 
            topRoot.getComponent(0) == 
            helper.getComponent())
            return false;
    	
    	return true;
    }

    /**
     * topRoot must already be set by prepareToMove or setTopRoot; otherwise it is null here.
     */
    public SmartViewState moveToViewState() {
        if (isInViewState())
            return targetState;

        topRoot.displayOnly(this);
        helper.setDndEnabled(false);
        helper.setActive(true);
        
        return super.moveToViewState();
    }

    public void removeFromViewState() {
        if (isInViewState()) {
            // The cast requires the maximized component's parent to be a root pane.
            SmartRootPane maxParent = ((SmartRootPane)helper.getComponent().getParent());
            maxParent.removeComponent(helper.getComponent());
        }

        super.removeFromViewState();
        
    }  
    
	public void setTopRoot (SmartRootPane topRoot) {
		this.topRoot = topRoot;
		this.topRootSet = topRoot != null;
	}
}
