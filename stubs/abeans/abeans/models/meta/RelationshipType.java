// Stand-in for the Abeans control-system client library (abeans.models.meta).
package abeans.models.meta;

/**
 * The kind of a relationship between two names of the distributed directory.
 */
public class RelationshipType
{
	/**
	 * The first name is an instance of the type named by the second.
	 */
	public static final RelationshipType IS_INSTANCE_OF = new RelationshipType("IS_INSTANCE_OF");

	/**
	 * The first name is an alias of the second.
	 */
	public static final RelationshipType IS_ALIAS_OF = new RelationshipType("IS_ALIAS_OF");

	private final String name;

	private RelationshipType(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
