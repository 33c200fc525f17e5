/*
 * Implements every callback of the smart component listener with an empty body, so a subclass
 * overrides only the drag, dialog or component events it handles.
 */
package com.selbedor.gui.components.smart.events;

public class SmartComponentAdapter implements SmartComponentListener {

    public void dragStarted(SmartComponentEvent event) {
    }

    public void dragFinished(SmartComponentEvent event) {
    }

    public void dialogCreated(SmartComponentEvent event) {
    }

    public void dialogClosed(SmartComponentEvent event) {
    }

    public void componentAdded(SmartComponentEvent event) {
    }

    public void componentRemoved(SmartComponentEvent event) {
    }
}
