/*
 * Lets a component be minimized and restored, naming the component to shrink.
 */
package com.selbedor.gui.components.smart.viewState;

import java.awt.Component;

public interface Minimizable {
    public void restore();
    public void minimize();

    public Component getComponentToBeMinimized();
}
