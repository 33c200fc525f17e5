/*
 * A BeanInfo for the selector that builds its property descriptors once and caches them. It marks
 * applicationContext and syncConnect as expert, marks abean as preferred, and gives all three
 * short descriptions for bean tools.
 */
package com.selbedor.abeans;

import com.selbedor.util.BeanInfoSupport;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for {@link SingleAbeanSelector}.
 */
public class SingleAbeanSelectorBeanInfo extends SimpleBeanInfo {

	/**
	 * Null until the first call to getPropertyDescriptors; after that the same array is returned.
	 */
	private PropertyDescriptor[] propertyDescriptors = null;

	/**
	 * @see java.beans.BeanInfo#getIcon(int)
	 */
	public Image getIcon(int iconKind) {
		return com.selbedor.gui.components.util.ImageHelper.createImage("icons/components/Introspection16.gif");
	}

	/**
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			propertyDescriptors = BeanInfoSupport.getPropertyDescriptors(SingleAbeanSelector.class);
			// Matches by property name; descriptors with other names are returned unchanged.
			for (int i = 0; i < propertyDescriptors.length; i++)
				if (propertyDescriptors[i].getName().equals("applicationContext")) {
					propertyDescriptors[i].setExpert(true);
					propertyDescriptors[i].setShortDescription("Application context where this bean lives in.");
				} else if (propertyDescriptors[i].getName().equals("syncConnect")) {
					propertyDescriptors[i].setExpert(true);
					propertyDescriptors[i].setShortDescription("Sync. connection policy.");
				} else if (propertyDescriptors[i].getName().equals("abean")) {
					propertyDescriptors[i].setPreferred(true);
					propertyDescriptors[i].setShortDescription("Abean to be managed by this selector.");
				}
		}
		return propertyDescriptors;
	}

}
