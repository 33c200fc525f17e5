// Stand-in for the Abeans control-system client library (abeans.core).
package abeans.core;

/**
 * The name of an abean or a property, as the plug knows it and in short form.
 */
public class Identifier
{
	private final String name;

	/**
	 * @param uniqueName the full name, e.g. <code>abeans-Simulator:///PS1/current</code>
	 */
	public Identifier(String uniqueName)
	{
		name = uniqueName.substring(uniqueName.indexOf(":///") + 4);
	}

	/**
	 * Returns the name without the plug's scheme, e.g. <code>PS1/current</code>.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the last part of the name, e.g. <code>current</code>.
	 */
	public String getShortName()
	{
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public String toString()
	{
		return name;
	}
}
