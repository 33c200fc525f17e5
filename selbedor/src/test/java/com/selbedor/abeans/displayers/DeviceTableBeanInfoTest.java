/*
 * Checks through the standard introspector that the device table's bean info loads a 16x16 color
 * icon and marks selectionColumnVisible as preferred with its short description.
 */
package com.selbedor.abeans.displayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.junit.Test;

/**
 * The bean info of the device table.
 */
public class DeviceTableBeanInfoTest
{
	@Test
	public void iconLoadsAndSelectionColumnPropertyIsPreferred() throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(DeviceTable.class);
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
		// Stays null if no such property is reported, and the assertion below then fails with an
		// exception.
		PropertyDescriptor selection = null;
		for (PropertyDescriptor d : info.getPropertyDescriptors())
			if (d.getName().equals("selectionColumnVisible"))
				selection = d;
		assertTrue(selection.isPreferred());
		assertEquals("Whether rows can be selected by the user.", selection.getShortDescription());
	}
}
