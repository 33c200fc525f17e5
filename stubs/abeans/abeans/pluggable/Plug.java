// Stand-in for the Abeans control-system client library (abeans.pluggable).
package abeans.pluggable;

/**
 * A plug: the part of the library that reaches one kind of remote system. The
 * stand-in has one, <code>Simulator</code>.
 */
public class Plug
{
	private final String name;

	public Plug(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
