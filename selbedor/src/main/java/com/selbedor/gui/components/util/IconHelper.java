package com.selbedor.gui.components.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path.
 */
public final class IconHelper
{
	private IconHelper()
	{
	}

	/**
	 * Creates an icon from a class path resource.
	 *
	 * @param resourcePath the resource path, for example <code>icons/navigation/ArrowRight16.gif</code>.
	 * @return the icon, or <code>null</code> if there is no such resource.
	 */
	public static Icon createIcon(String resourcePath)
	{
		URL url = IconHelper.class.getClassLoader().getResource(resourcePath);
		if (url == null)
			return null;
		return new ImageIcon(url);
	}
}
