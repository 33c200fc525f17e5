// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * A relationship of the given type from one directory name to another.
 */
public class RelationshipEntry
{
	private final String from;
	private final String to;
	private final RelationshipType type;

	public RelationshipEntry(String from, String to, RelationshipType type)
	{
		this.from = from;
		this.to = to;
		this.type = type;
	}

	public String getFrom()
	{
		return from;
	}

	public String getTo()
	{
		return to;
	}

	public RelationshipType getType()
	{
		return type;
	}
}
