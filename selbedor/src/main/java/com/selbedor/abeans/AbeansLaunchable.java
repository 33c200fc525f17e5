package com.selbedor.abeans;

import com.selbedor.gui.framework.Desktop;
import com.selbedor.gui.framework.Launcher;
import com.selbedor.gui.framework.LauncherEnvironment;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * Panel of an Abeans application that a launcher can start in a frame, an internal frame of
 * its desktop or an applet. On construction the subclass creates its engine, builds its user
 * interface, and then the engine is initialized and fills the interface.
 */
public abstract class AbeansLaunchable extends JPanel {
	private Launcher launcher;
	private LauncherEnvironment environment;
	private Desktop desktop;
	private Component owner;

	/**
	 * Creates the panel in a frame of the launcher.
	 */
	public AbeansLaunchable(Launcher main, LauncherEnvironment env, JFrame owner) {
		this(main, env, null, owner);
	}
	/**
	 * Creates the panel in an internal frame of the launcher's desktop.
	 */
	public AbeansLaunchable(Launcher main, LauncherEnvironment env, Desktop desktop, JInternalFrame owner) {
		this(main, env, desktop, (Component)owner);
	}
	/**
	 * Creates the panel in an applet.
	 */
	public AbeansLaunchable(Launcher main, LauncherEnvironment env, JApplet owner) {
		this(main, env, null, owner);
	}
	/**
	 * Creates the panel without a launcher.
	 */
	public AbeansLaunchable() {
		this(null, null, null, (Component)null);
	}
	private AbeansLaunchable(Launcher main, LauncherEnvironment env, Desktop desktop, Component owner) {
		this.launcher = main;
		this.environment = env;
		this.desktop = desktop;
		this.owner = owner;
		AbeansEngine engine = getAbeansEngine();
		userInitializeGUI();
		engine.initialize();
	}
	/**
	 * Returns the engine of this application, creating it on the first call.
	 * @return the engine
	 */
	public abstract AbeansEngine getAbeansEngine();
	/**
	 * Builds the user interface; called after the engine is created and before it is initialized.
	 */
	public abstract void userInitializeGUI();
	/**
	 * Sets the title of the owner frame, if there is one.
	 * @param title the title
	 */
	public void setTitle(String title) {
		if (owner instanceof Frame) {
			((Frame)owner).setTitle(title);
		} else if (owner instanceof JInternalFrame) {
			((JInternalFrame)owner).setTitle(title);
		}
	}
}
