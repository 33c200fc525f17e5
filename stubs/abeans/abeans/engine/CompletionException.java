// Stand-in for the Abeans control-system client library (abeans.engine).
package abeans.engine;

import java.util.Map;

/**
 * The error a request completed with; its values describe it (e.g. <code>name</code>, the
 * element that failed).
 */
public class CompletionException extends Exception
{
	private final Map<String, Object> values;

	public CompletionException(String message, Throwable cause, Map<String, Object> values)
	{
		super(message, cause);
		this.values = values;
	}

	/**
	 * Returns the value of that key, <code>null</code> if it has none.
	 */
	public Object getValue(String key)
	{
		return values.get(key);
	}
}
