package com.selbedor.util;

import java.lang.reflect.Array;
import java.util.EventListener;

/**
 * A list of listeners of one type. The listeners are held in an array that is replaced on every
 * change, so an array returned by <code>toArray</code> never changes while it is dispatched.
 */
public class ListenerList
{
	/**
	 * The type of the listeners, also the component type of the arrays.
	 */
	private final Class listenerType;

	/**
	 * The current listeners.
	 */
	private Object[] listeners;

	/**
	 * Constructs an empty list.
	 *
	 * @param listenerType the listener type, component type of the arrays <code>toArray</code> returns.
	 */
	public ListenerList(Class listenerType)
	{
		this.listenerType = listenerType;
		listeners = (Object[])Array.newInstance(listenerType, 0);
	}

	/**
	 * Adds a listener at the end of the list.
	 *
	 * @param l the listener, an instance of the listener type.
	 */
	public synchronized void add(EventListener l)
	{
		Object[] a = (Object[])Array.newInstance(listenerType, listeners.length + 1);
		System.arraycopy(listeners, 0, a, 0, listeners.length);
		a[listeners.length] = l;
		listeners = a;
	}

	/**
	 * Removes the first occurrence of a listener; an unknown listener is ignored.
	 *
	 * @param l the listener.
	 */
	public synchronized void remove(EventListener l)
	{
		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == l)
			{
				Object[] a = (Object[])Array.newInstance(listenerType, listeners.length - 1);
				System.arraycopy(listeners, 0, a, 0, i);
				System.arraycopy(listeners, i + 1, a, i, a.length - i);
				listeners = a;
				return;
			}
		}
	}

	/**
	 * Returns the listeners in the order they were added.
	 *
	 * @return an array of the listener type, which may be cast to it.
	 */
	public synchronized Object[] toArray()
	{
		return listeners;
	}
}
