/*
 * Lets a component be maximized and restored, naming the component to enlarge.
 */
package com.selbedor.gui.components.smart.viewState;

import java.awt.Component;

public interface Maximizable {
    public void restore();
    public void maximize();

    public Component getComponentToBeMaximized();
}
