/*
 * Callbacks that a context manager's listeners receive when a component is dragged, when a
 * floating dialog is created or closed, or when a component is added or removed.
 */
package com.selbedor.gui.components.smart.events;

import java.util.EventListener;

public interface SmartComponentListener extends EventListener {

    public void dragStarted(SmartComponentEvent event);

    public void dragFinished(SmartComponentEvent event);

    public void dialogCreated(SmartComponentEvent event);

    public void dialogClosed(SmartComponentEvent event);

    public void componentAdded(SmartComponentEvent event);

    public void componentRemoved(SmartComponentEvent event);
}
