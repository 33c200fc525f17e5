/*
 * Checks that a launch action shows the name it was given and an icon, and that performing it
 * passes a one-element command line to the launcher it was built with. That one element is the
 * configured class name.
 */
package com.selbedor.abeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.junit.Test;

import com.selbedor.gui.framework.Launcher;

/**
 * The launch action hands the application class to the caller's launcher.
 */
public class LaunchActionTest
{
	/**
	 * Holds the command line captured by the stub launcher, so the test can read what the action
	 * passed once it has fired.
	 */
	private String[] launched;

	@Test
	public void handsTheApplicationClassToTheLauncher()
	{
		Launcher launcher = new Launcher() {
			public void launch(String[] cmdline) { launched = cmdline; }
		};
		LaunchAction action = new LaunchAction("Simulator", "com.selbedor.abeans.SimulatorSettings", launcher, "ABEANS_PLUG");
		assertEquals("Simulator", action.getValue(Action.NAME));
		assertNotNull(action.getValue(Action.SMALL_ICON));
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Simulator"));
		// The launcher must receive exactly one argument, the class name; an empty or longer array
		// fails this check.
		assertArrayEquals(new String[] { "com.selbedor.abeans.SimulatorSettings" }, launched);
	}
}
