/*
 * The contract each view state handler follows: it binds to a component peer, prepareToMove may
 * refuse by returning false, and it then moves the component into or out of its state.
 */
package com.selbedor.gui.components.smart.viewState;

import com.selbedor.gui.components.smart.SmartComponentPeer;
import com.selbedor.gui.components.smart.SmartConstants;

public interface SmartViewStateManager extends SmartConstants {
	public void setComponentPeer(SmartComponentPeer peer);
	
   	public SmartComponentPeer getComponentPeer();

   	public boolean prepareToMove();
    	
   	public SmartViewState moveToViewState();
   	public void removeFromViewState();
}
