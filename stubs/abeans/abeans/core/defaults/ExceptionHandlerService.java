// Stand-in for the Abeans control-system client library (abeans.core.defaults).
package abeans.core.defaults;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the reported exceptions and log messages and hands them to its
 * listeners; with no listener they go to standard error.
 */
public class ExceptionHandlerService
{
	private final CopyOnWriteArrayList<AbeansExceptionListener> listeners = new CopyOnWriteArrayList<AbeansExceptionListener>();

	public void addExceptionListener(AbeansExceptionListener l)
	{
		listeners.add(l);
	}

	public void removeExceptionListener(AbeansExceptionListener l)
	{
		listeners.remove(l);
	}

	public void reportException(Throwable t)
	{
		if (listeners.isEmpty())
			t.printStackTrace();
		for (AbeansExceptionListener l : listeners)
			l.reportException(t);
	}

	public void reportMessage(MessageLogEntry entry)
	{
		if (listeners.isEmpty())
			System.err.println(entry.getLevel() + ": " + entry.getMessage());
		for (AbeansExceptionListener l : listeners)
			l.reportMessage(entry);
	}
}
