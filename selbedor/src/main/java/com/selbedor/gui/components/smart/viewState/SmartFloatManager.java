/*
 * A view state manager for floating windows, adding the window's position and size and the top
 * container that holds the floated component.
 */
package com.selbedor.gui.components.smart.viewState;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

public interface SmartFloatManager extends SmartViewStateManager {
    public void setWindowPosition(Point p);
    public void setWindowSize(Dimension size);

    public Point getWindowPosition();
    public Dimension getWindowSize();

    public Container getTopFloatContainer();
}
