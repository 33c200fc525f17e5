// Stand-in for the Abeans control-system client library (abeans.core.defaults).
package abeans.core.defaults;

import abeans.core.Root;
import abeans.framework.ApplicationContext;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A log message of an application; {@link #dispatch()} reports it to the
 * exception handler service.
 */
public class MessageLogEntry extends LogRecord
{
	public MessageLogEntry(ApplicationContext context, String message, Level level)
	{
		super(level, message);
		setLoggerName(context == null ? null : context.getName());
	}

	public void dispatch()
	{
		Root.getExceptionHandlerService().reportMessage(this);
	}
}
