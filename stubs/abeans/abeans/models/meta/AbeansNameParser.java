// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

import com.selbedor.naming.URIName;

import javax.naming.Name;

/**
 * Parses the names of the directory.
 */
public class AbeansNameParser
{
	/**
	 * Returns the name of URI form (a <code>URIName</code>).
	 */
	public static Name createName(String name)
	{
		return new URIName(name);
	}
}
