// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;
import abeans.pluggable.simulator.Simulator;

import com.selbedor.naming.URIName;

import java.util.HashMap;
import java.util.Map;

import javax.naming.Name;

/**
 * The relationship directory of this JVM. Names are kept in their full URI form
 * (a name without scheme belongs to the Simulator plug).
 */
public class DefaultDistributedRelationshipDirectory implements DistributedRelationshipDirectory
{
	private static final DefaultDistributedRelationshipDirectory directory = new DefaultDistributedRelationshipDirectory();

	private final Map<String, String> types = new HashMap<String, String>();
	private final Map<String, String> aliases = new HashMap<String, String>();

	public static DistributedRelationshipDirectory getRelationshipDirectory()
	{
		return directory;
	}

	public synchronized void addRelationshipEntry(RelationshipEntry entry)
	{
		Map<String, String> m = entry.getType() == RelationshipType.IS_ALIAS_OF ? aliases : types;
		m.put(Simulator.toFullName(entry.getFrom()), Simulator.toFullName(entry.getTo()));
	}

	public synchronized String resolveType(String name)
	{
		return types.get(Simulator.toFullName(name));
	}

	public Name resolveDirectType(Name name)
	{
		String s = resolveType(name.toString());
		return s == null ? null : new URIName(s);
	}

	public synchronized String resolveAliases(String name)
	{
		return aliases.get(Simulator.toFullName(name));
	}

	public Name resolveAliases(Name name)
	{
		String s = resolveAliases(name.toString());
		return s == null ? null : new URIName(s);
	}
}
