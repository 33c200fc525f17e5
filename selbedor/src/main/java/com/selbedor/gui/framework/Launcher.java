package com.selbedor.gui.framework;

/**
 * The launcher that starts launchable applications.
 */
public interface Launcher
{
	/**
	 * Launches the application named by the first element of the command line.
	 */
	void launch(String[] cmdline);
}
