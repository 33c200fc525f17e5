/*
 * Gives the bean an icon and builds its property descriptors from DeviceTable, marking
 * selectionColumnVisible as a preferred property with a short description.
 */
package com.selbedor.abeans.displayers;

/**
 * Describes the properties of the device table bean.
 *
 */
public class DeviceTableBeanInfo extends java.beans.SimpleBeanInfo {
	private java.beans.PropertyDescriptor[] propertyDescriptors = null;

	/* (non-Javadoc)
	 * @see java.beans.BeanInfo#getIcon(int)
	 */
	public java.awt.Image getIcon(int iconKind) {
		return com.selbedor.gui.components.util.ImageHelper.createImage(
			"icons/components/Table16.gif");
	}
	
	/* (non-Javadoc)
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		// The descriptors are built on the first call and cached, so the preferred flag and
		// description are set only once.
		if (propertyDescriptors==null)
		{	
			propertyDescriptors =
				com.selbedor.util.BeanInfoSupport.getPropertyDescriptors(DeviceTable.class);
			for (int i=0; i<propertyDescriptors.length; i++)
			{
				if (propertyDescriptors[i].getName().equals("selectionColumnVisible"))
				{
					propertyDescriptors[i].setPreferred(true);
					propertyDescriptors[i].setShortDescription(
						"Whether rows can be selected by the user.");
				}
			}
		}
		     
		return propertyDescriptors;
	}
}
