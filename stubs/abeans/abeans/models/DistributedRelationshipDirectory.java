// Stand-in for the Abeans control-system client library (abeans.models).
package abeans.models;

import abeans.models.meta.RelationshipEntry;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Holds the relationships between names of the distributed directory: the type of
 * a device (IS_INSTANCE_OF) and aliases (IS_ALIAS_OF). Every resolve method takes one
 * step and returns <code>null</code> when the name has no such relationship.
 */
public interface DistributedRelationshipDirectory
{
	public void addRelationshipEntry(RelationshipEntry entry) throws NamingException;

	/**
	 * Returns the name of the type <code>name</code> is an instance of.
	 */
	public String resolveType(String name) throws NamingException;

	/**
	 * Returns the name of the type <code>name</code> is an instance of.
	 */
	public Name resolveDirectType(Name name) throws NamingException;

	/**
	 * Returns the name <code>name</code> is an alias of.
	 */
	public String resolveAliases(String name) throws NamingException;

	/**
	 * Returns the name <code>name</code> is an alias of.
	 */
	public Name resolveAliases(Name name) throws NamingException;
}
