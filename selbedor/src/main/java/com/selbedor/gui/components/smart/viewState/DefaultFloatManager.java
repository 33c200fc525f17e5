/*
 * Moves a component into a window of its own and back, remembering the window's position and size
 * between trips. prepareToMove fills in defaults and picks a parent frame. moveToViewState builds
 * or reuses the window and registers the inner maximizer for the floating-maximized state, and
 * removeFromViewState saves the bounds and disposes the window. The maximizer shares the window
 * and blockRemoval with this manager, so maximizing a non-floating component first floats it and
 * keeps that window alive.
 */
package com.selbedor.gui.components.smart.viewState;

import com.selbedor.gui.components.smart.SmartComponentPeer;
import com.selbedor.gui.components.smart.SmartWindow;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

public class DefaultFloatManager extends AbstractViewStateManager implements
    SmartFloatManager {

	/**
	 * Maximizes the floating window to fill the screen; it keeps no bounds of its own, so setting
	 * them throws and reading them yields null.
	 */
	public class FloatingMaximizedViewStateManager extends AbstractViewStateManager {
		
		/**
		 * When true, leaving the maximized state also disposes the window; the outer prepareToMove
		 * clears it so the floating state can reuse the window, and the outer moveToViewState sets
		 * it again.
		 */
		boolean removeWin = true;
		/**
		 * Set by prepareToMove when the component was not floating, so moveToViewState must first
		 * bring up the window.
		 */
		boolean showWin = false;
		
	    public FloatingMaximizedViewStateManager() {
	    	super(SmartViewState.STATE_FLOATING_MAXIMIZED);
	    }

	    public SmartViewState moveToViewState() {
	    	// Floats the component to build and show the window, then leaves the floating state at
	    	// once; blockRemoval, set in prepareToMove, keeps removeWin from disposing that
	    	// window, so only the in-state flag drops.
	    	if (showWin) {
	    		DefaultFloatManager.this.moveToViewState();
	    		showWin = false;
	    		DefaultFloatManager.this.removeFromViewState();
	    	}
	    		
	        if (isInViewState())
	            return targetState;
	        
	        blockRemoval = false;
	        
	        if (window instanceof Frame) 
	        	((Frame)window).setExtendedState(Frame.MAXIMIZED_BOTH);
	        else {
	            // A window that is not a Frame is sized to the screen minus its insets. For
	            // example, a 1920x1080 screen with a 40-pixel bottom taskbar gives bounds (0, 0,
	            // 1920, 1040), and the window is then locked against resizing and moving.
	            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	            Insets ins = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());

	            window.setBounds(ins.left, ins.top, d.width - ins.left - ins.right, d.height - ins.top - ins.bottom);
	            window.validate();

	            if (window instanceof Dialog) 
	                ((Dialog)window).setResizable(false);
	            if (window instanceof SmartWindow) 
	                ((SmartWindow)window).setMovable(false);
	        }
	        
	        helper.setActive(true);        
	        return super.moveToViewState();
	    }
	    
		public void removeFromViewState() {
			if (!isInViewState())
				return;
	
			if (window instanceof Frame)
				((Frame)window).setExtendedState(Frame.NORMAL);
	
			if (window instanceof Dialog)
				((Dialog)window).setResizable(true);
			
			if (window instanceof SmartWindow)
				((SmartWindow)window).setMovable(true);
	
			helper.setActive(true);        
			super.removeFromViewState();
	
			// Disposes the window through the outer manager unless the outer prepareToMove has
			// claimed it since it was last shown.
			if (removeWin)
				removeWin();
		}
		
		public void setWindowPosition(Point p) {
			throw new UnsupportedOperationException(
				"Cannot set position to a maximized window");
		}
	
		public void setWindowSize(Dimension size) {
			throw new UnsupportedOperationException(
				"Cannot set size to a maximized window");
		}
	
		public Point getWindowPosition() {
			return null;
		}
	
		public Dimension getWindowSize() {
			return null;
		}
		
		public Container getTopFloatContainer() {
			return helper.getComponent().getTopLevelAncestor();
		}
		
	    public boolean prepareToMove() {
	    	boolean ret = true;
	    	
	    	showWin = false;
	    	// not floating yet: the window has to be shown first when maximizing
	    	if (!DefaultFloatManager.this.isInViewState()) {
	    		ret = DefaultFloatManager.this.prepareToMove();
	    		showWin = true;
	    	}
	    	
	    	// Stops the outer removal from disposing the window until moveToViewState has
	    	// maximized it.
	    	blockRemoval = true;
	    	return ret;
	    }
	}
	     
	private Dimension winSize = null;
	private Point winPosition = null;
	private boolean blockRemoval = false;
	
	protected Window window = null;
	private Frame parentFrame = null;
	
	private FloatingMaximizedViewStateManager maximizer = new FloatingMaximizedViewStateManager();
	
    public DefaultFloatManager() {
        super(SmartViewState.STATE_FLOATING);
    }

    public DefaultFloatManager(SmartComponentPeer peer) {
    	super(peer, SmartViewState.STATE_FLOATING);
    }

    protected Window createWindow(Frame parentFrame) {
    	SmartWindow sw = SmartWindow.getSmartWindow(parentFrame, helper.getComponent(), winPosition, null, 
    			helper.getContext());
		
    	sw.setOnePanelOnly(true);
		helper.getManager().fireDialogCreated(helper.getComponent(), sw);
        
		return sw;
    }

    protected void clearWindow () {
    	window.dispose();
    	window = null;        	
    }
    
    public void setWindowPosition(Point p) {
        this.winPosition = p;
        
        if (window != null)
        	window.setLocation(p);
    }

    public void setWindowSize(java.awt.Dimension size) {
        this.winSize = size;
        
        if (window != null)
        	window.setSize(size);
    }

    public boolean prepareToMove() {
    	maximizer.removeWin = false;
        // A component that is not on screen has no screen location, so the window opens at (10,
        // 10) instead.
        if (winPosition == null) {
            if (helper.getComponent().isShowing())
                winPosition = helper.getComponent().getLocationOnScreen();
            else
                winPosition = new java.awt.Point(10, 10);
        }

        if (winSize == null)
            winSize = helper.getComponent().getSize();
            
        Container cont = helper.getComponent().getTopLevelAncestor();
        // When the component already sits in the float window, the previous parent frame is kept
        // rather than using the window itself.
        if (cont != window) {
            if (cont instanceof Frame)
                parentFrame = (Frame)cont;
            else
                parentFrame = null;
        }
        
        return true;
    }

    public Point getWindowPosition() {
        return winPosition;
    }

    public Dimension getWindowSize() {
        return winSize;
    }

    public Container getTopFloatContainer() {
        return window;
    }

    public SmartViewState moveToViewState() {
    	maximizer.removeWin = true;
        if (isInViewState())
            return targetState;

        if (window == null || !window.isDisplayable())
        	window = createWindow(parentFrame);

        window.setVisible(true);
        
        window.setLocation(winPosition);
        window.setSize(winSize);
        
        helper.getComponent().setVisible(true);
        
        maximizer.setComponentPeer(helper);
        helper.setViewStateManager(SmartViewState.STATE_FLOATING_MAXIMIZED, maximizer);
        helper.setViewStateManager(SmartViewState.STATE_FLOATING_MINIMIZED, 
        		helper.getViewStateManager(SmartViewState.STATE_MINIMIZED));
        
        window.validate();
        return super.moveToViewState();
    }

    public void removeFromViewState() {
        if (!isInViewState())
            return;

        // The bounds are saved so the next moveToViewState reopens the window where it was left.
        winPosition = window.getLocation();
        winSize = window.getSize();

        removeWin();
    }
    
    private void removeWin() {
        if (!blockRemoval) {
            window.setVisible(false);
            clearWindow();
        }
        super.removeFromViewState();
    }
}
