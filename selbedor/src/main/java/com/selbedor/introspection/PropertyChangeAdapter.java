package com.selbedor.introspection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

/**
 * Applies each property change to the target: the new value is passed to the target's public
 * one-argument setter named after the property (<code>typeComboModel</code> to
 * <code>setTypeComboModel</code>).
 */
public class PropertyChangeAdapter implements PropertyChangeListener
{
	private Object target;

	/**
	 * Creates an adapter that forwards property changes to the target.
	 * @param target the object whose setters receive the new values
	 */
	public PropertyChangeAdapter(Object target)
	{
		this.target = target;
	}

	/**
	 * Calls the target's setter of the changed property with the new value.
	 * @throws IllegalArgumentException if the target has no setter of that name taking the value
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Object value = evt.getNewValue();
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] params = methods[i].getParameterTypes();
			if (methods[i].getName().equals(setter) && params.length == 1
				&& (value == null ? !params[0].isPrimitive() : params[0].isInstance(value))) {
				try {
					methods[i].invoke(target, new Object[] { value });
				} catch (Exception e) {
					throw new IllegalStateException("Cannot set property '" + name + "' of " + target.getClass().getName(), e);
				}
				return;
			}
		}
		throw new IllegalArgumentException("No setter for property '" + name + "' in " + target.getClass().getName());
	}
}
