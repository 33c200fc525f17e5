/*
 * Reads the single abean selector's bean info through the standard introspector. It checks the
 * 16x16 color icon and the preferred, expert and description markings on the abean,
 * applicationContext and syncConnect properties, with abeanClass left unmarked.
 */
package com.selbedor.abeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The bean info of the single abean selector, through the introspector.
 */
public class SingleAbeanSelectorBeanInfoTest
{
	@Test
	public void marksTheNamedDescriptors() throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(SingleAbeanSelector.class);
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
		// Indexed by property name so each descriptor can be checked directly; a missing property
		// gives null and the check throws instead of asserting.
		Map<String, PropertyDescriptor> d = new HashMap<String, PropertyDescriptor>();
		for (PropertyDescriptor p : info.getPropertyDescriptors())
			d.put(p.getName(), p);
		assertTrue(d.get("abean").isPreferred());
		assertEquals("Abean to be managed by this selector.", d.get("abean").getShortDescription());
		assertTrue(d.get("applicationContext").isExpert());
		assertTrue(d.get("syncConnect").isExpert());
		assertEquals("Sync. connection policy.", d.get("syncConnect").getShortDescription());
		// the others are the introspector's, unmarked
		assertFalse(d.get("abeanClass").isExpert() || d.get("abeanClass").isPreferred());
	}
}
