/*
 * A Swing action that, when performed, passes its application class name to a Launcher as the only
 * element of the argument array. The type string is only stored and returned by getType.
 */
package com.selbedor.abeans;

import com.selbedor.gui.framework.Launcher;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Action that launches Abeans application.
 */
public class LaunchAction extends AbeansAbstractAction {

    private String applicationClass = null;
    private Launcher launcher = null;
    private String type;
    
    public LaunchAction(String name, String applicationClass, Launcher launcher, String type) {
        // The short constructor supplies a deployment icon loaded from the system class loader's
        // resources.
        this(name, new ImageIcon(ClassLoader.getSystemClassLoader().getResource("icons/development/ApplicationDeploy16.gif")), applicationClass, launcher, type);
    }

    public LaunchAction(String name, Icon icon, String applicationClass, Launcher launcher, String type) {
        super(name, icon);
        
        // These checks run only when assertions are enabled; otherwise a null or empty class name
        // or a null launcher is stored as given.
        assert(applicationClass != null && ! "".equals(applicationClass));
        assert(launcher != null);
        
        this.applicationClass = applicationClass;
        this.launcher = launcher; 
        
        this.type = type;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // A new one-element argument array is built on each invocation.
        launcher.launch(new String[] { applicationClass });
    }

	public String getType()
	{
		return type;
	}
}
