package com.selbedor.gui.framework;

import javax.swing.JDesktopPane;

/**
 * The desktop on which launched applications open in internal frames.
 */
public class Desktop extends JDesktopPane
{
}
