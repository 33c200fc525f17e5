package com.selbedor.gui.components.util;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads images from the class path.
 */
public final class ImageHelper
{
	private ImageHelper()
	{
	}

	/**
	 * Creates an image from a class path resource.
	 *
	 * @param resourcePath the resource path, for example <code>icons/components/Table16.gif</code>.
	 * @return the image, or <code>null</code> if there is no such resource or it cannot be read.
	 */
	public static Image createImage(String resourcePath)
	{
		URL url = ImageHelper.class.getClassLoader().getResource(resourcePath);
		if (url == null)
			return null;
		try
		{
			return ImageIO.read(url);
		} catch (IOException e)
		{
			return null;
		}
	}
}
