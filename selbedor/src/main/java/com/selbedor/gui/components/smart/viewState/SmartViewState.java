/*
 * Six fixed view states, each a pair of a floating flag and a size mode of normal, maximized or
 * minimized. The get methods swap the size mode while keeping the floating flag, and toString and
 * fromString turn a state into text and back.
 */
package com.selbedor.gui.components.smart.viewState;

public class SmartViewState {
    
	private static int NORMAL    = 0;
	private static int MAXIMIZED = 1;
	private static int MINIMIZED = 2;
	
    public static SmartViewState STATE_DOCKED   = new SmartViewState(false, NORMAL);
    
    public static SmartViewState STATE_MAXIMIZED = new SmartViewState(false, MAXIMIZED);
    public static SmartViewState STATE_MINIMIZED = new SmartViewState(false, MINIMIZED);
    
    public static SmartViewState STATE_FLOATING = new SmartViewState(true, NORMAL);	

    public static SmartViewState STATE_FLOATING_MAXIMIZED = 
    	new SmartViewState(true, MAXIMIZED);  

    public static SmartViewState STATE_FLOATING_MINIMIZED = 
    	new SmartViewState(true, MINIMIZED);
    
    /**
     * Must hold every state for fromString to find it.
     */
    private static SmartViewState[] allStates = new SmartViewState[] {
	    STATE_DOCKED,
	    STATE_MINIMIZED,
	    STATE_MAXIMIZED,
	    STATE_FLOATING,
	    STATE_FLOATING_MINIMIZED,
	    STATE_FLOATING_MAXIMIZED
    };	    
    
	private boolean floating = false;
	private int    state = 0;
	
	protected SmartViewState(boolean floating, int state) {
		this.floating = floating;
		this.state = state;
	}
	
	/**
	 * For example, STATE_FLOATING.getMaximized() gives STATE_FLOATING_MAXIMIZED, while
	 * STATE_MINIMIZED gives STATE_MAXIMIZED.
	 */
	public SmartViewState getMaximized() {
		if (floating)
			return STATE_FLOATING_MAXIMIZED;
		
		return STATE_MAXIMIZED;
	}
	
	public SmartViewState getMinimized() {
		if (floating)
			return STATE_FLOATING_MINIMIZED;
		
		return STATE_MINIMIZED;
	}
	
	public SmartViewState getNormal() {
		if (floating)
			return STATE_FLOATING;
		
		return STATE_DOCKED;
	}
	
    public boolean isFloating() {
        return floating;
    }
	
    public boolean isMaximized() {
        return state == MAXIMIZED;
    }
    
    public boolean isMinimized() {
        return state == MINIMIZED;
    }
    
    public boolean isNormalSize() {
        return state == NORMAL;
    }
    
    /**
     * Gives the size mode, then the floating flag, for example "1,true" for floating maximized and
     * "0,false" for docked; fromString depends on this form.
     */
    public String toString() {
    	return (new StringBuffer().append(state).append(",").append(floating)).toString();
    }
    
    /**
     * Compares against the text of each of the six states and throws IllegalArgumentException for
     * anything else, null included.
     */
    public static SmartViewState fromString(String state) {
    	for (int i = 0; i < allStates.length; i++)
    		if (allStates[i].toString().equals(state))
    			return allStates[i];
    	
    	throw new IllegalArgumentException((new StringBuffer().append("Invalid state string: ").append(state)).toString());
    }
}
