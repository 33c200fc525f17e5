// Stand-in for the Abeans control-system client library (abeans.engine).
package abeans.engine;

/**
 * The answer to a request; it carries the error the request failed with, if any.
 */
public class Response
{
	private final CompletionException error;

	/**
	 * @param error the error, <code>null</code> if the request succeeded
	 */
	public Response(CompletionException error)
	{
		this.error = error;
	}

	/**
	 * Returns the error, <code>null</code> if the request succeeded.
	 */
	public CompletionException getError()
	{
		return error;
	}
}
