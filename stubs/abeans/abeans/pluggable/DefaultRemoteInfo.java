// Stand-in for the Abeans control-system client library (abeans.pluggable).
package abeans.pluggable;

import abeans.pluggable.simulator.Simulator;

import com.selbedor.naming.URIName;

import java.net.URI;

/**
 * A remote info of URI form; a name without scheme belongs to the Simulator plug.
 */
public class DefaultRemoteInfo extends URIName implements RemoteInfo
{
	public DefaultRemoteInfo(String name)
	{
		super(Simulator.toFullName(name));
	}

	/**
	 * Returns the remote name of a URI: its path without the leading slashes.
	 */
	public static String extractRemoteName(URI uri)
	{
		String s = uri.getPath();
		while (s.startsWith("/"))
			s = s.substring(1);
		return s;
	}

	public String getName()
	{
		return toString();
	}

	public String getRemoteName()
	{
		String s = toString();
		return s.substring(s.indexOf(":///") + 4);
	}

	public Object clone()
	{
		return new DefaultRemoteInfo(toString());
	}
}
