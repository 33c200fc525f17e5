// Stand-in for the Abeans control-system client library (abeans.core.defaults).
package abeans.core.defaults;

import java.util.EventListener;

/**
 * Listens to the reports of the exception handler service.
 */
public interface AbeansExceptionListener extends EventListener
{
	public void reportException(Throwable t);

	public void reportMessage(MessageLogEntry entry);
}
