/*
 * Forwards each navigator event to the registered listeners by calling the same method on every
 * entry of the listener array in turn. Adding and removing are synchronized, but dispatch is not.
 */
package com.selbedor.gui.navigator;

import com.selbedor.util.ListenerList;

/**
 * Dispatches navigator events to all registered listeners.
 */
public class NavigatorListenersSupport implements NavigatorListener
{
	private ListenerList listeners = new ListenerList(NavigatorListener.class);

	public synchronized void addListener(NavigatorListener l) {
		listeners.add(l);
	}

	public synchronized void removeListener(NavigatorListener l) {
		listeners.remove(l);
	}

	public void elementsSelected(NavigatorEvent e)
	{
		NavigatorListener[] l = (NavigatorListener[]) listeners.toArray();
		for (int i = 0; i < l.length; i++)
		{
			// The catch sits inside the loop, so an Exception from one listener is printed and the
			// remaining listeners still get the event. An Error is not caught and stops the loop.
			try
			{
				l[i].elementsSelected(e);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void elementsDeselected(NavigatorEvent e)
	{
		NavigatorListener[] l = (NavigatorListener[]) listeners.toArray();
		for (int i = 0; i < l.length; i++)
		{
			try
			{
				l[i].elementsDeselected(e);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void elementsApplied(NavigatorEvent e)
	{
		NavigatorListener[] l = (NavigatorListener[]) listeners.toArray();
		for (int i = 0; i < l.length; i++)
		{
			try
			{
				l[i].elementsApplied(e);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
