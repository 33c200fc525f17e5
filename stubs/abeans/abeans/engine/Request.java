// Stand-in for the Abeans control-system client library (abeans.engine).
package abeans.engine;

/**
 * A request to a remote element (a read or a write of a value) and its latest response.
 */
public class Request
{
	private final Response lastResponse;

	public Request(Response lastResponse)
	{
		this.lastResponse = lastResponse;
	}

	public Response getLastResponse()
	{
		return lastResponse;
	}
}
