// Stand-in for the Abeans control-system client library (abeans.core).
package abeans.core;

import abeans.framework.ApplicationContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A failed assertion of an application: it is reported to the exception
 * handler service when it is created, and the values put on it are part of
 * its text.
 */
public class AssertionFailed extends RuntimeException
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public AssertionFailed(ApplicationContext context, String message, Throwable cause)
	{
		super(context == null ? message : context.getName() + ": " + message, cause);
		Root.getExceptionHandlerService().reportException(this);
	}

	public AssertionFailed(String message)
	{
		this(null, message, null);
	}

	public void putValue(String key, Object value)
	{
		values.put(key, value);
	}

	public String toString()
	{
		return values.isEmpty() ? super.toString() : super.toString() + " " + values;
	}
}
