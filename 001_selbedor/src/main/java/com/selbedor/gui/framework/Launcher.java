package com.selbedor.gui.framework;

/**
 * The launcher that starts launchable applications.
 */
public interface Launcher
{
}
