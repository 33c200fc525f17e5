/*
 * Carries a smart component notification: the source is always the context manager that raised it,
 * and the event also holds the component involved and, for dialog events, the window.
 */
package com.selbedor.gui.components.smart.events;

import com.selbedor.gui.components.smart.SmartContextManager;
import com.selbedor.gui.components.smart.SmartWindow;

import java.awt.Component;
import java.util.EventObject;

public class SmartComponentEvent extends EventObject {
    private Component component;
    private SmartWindow dialog;

    public SmartComponentEvent(SmartContextManager source, Component component) {
        super(source);
        this.component = component;
    }

    public SmartComponentEvent(SmartContextManager source, Component component,
        SmartWindow dialog) {

        this(source, component);
        this.dialog = dialog;
    }

    public SmartContextManager getSourceManager() {
        return (SmartContextManager)getSource();
    }

    public Component getComponent() {
        return component;
    }

    /**
     * Null when the event was built with the two-argument constructor, which leaves the dialog
     * unset.
     */
    public SmartWindow getDialog() {
        return dialog;
    }
}
