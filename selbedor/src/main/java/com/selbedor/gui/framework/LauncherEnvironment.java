package com.selbedor.gui.framework;

/**
 * The environment a launcher gives to the applications it starts.
 */
public interface LauncherEnvironment
{
}
