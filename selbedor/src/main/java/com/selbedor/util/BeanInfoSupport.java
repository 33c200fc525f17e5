package com.selbedor.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Helps bean infos build their property descriptors.
 */
public class BeanInfoSupport
{
	/**
	 * Returns the property descriptors the introspector finds for <code>beanClass</code>
	 * itself, without its own bean info (which calls this method), so the caller may
	 * mark them up. The array is new on every call.
	 */
	public static PropertyDescriptor[] getPropertyDescriptors(Class beanClass)
	{
		try
		{
			return Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO).getPropertyDescriptors();
		} catch (IntrospectionException e)
		{
			throw new IllegalArgumentException("Cannot introspect " + beanClass.getName(), e);
		}
	}
}
