/*
 * Supplies CosyNavigator's icon to builder tools; getIcon returns the same image for every icon
 * kind requested.
 */
package com.selbedor.abeans;

import com.selbedor.gui.components.util.ImageHelper;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * CosyNavigator BeanInfo
 */
public class CosyNavigatorBeanInfo extends SimpleBeanInfo
{
	/**
	 * @see java.beans.BeanInfo#getIcon(int)
	 */
	public Image getIcon(int iconKind)
	{
		return ImageHelper.createImage("icons/components/Introspection16.gif");
	}
}
