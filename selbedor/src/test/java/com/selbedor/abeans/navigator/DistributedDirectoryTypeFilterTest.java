/*
 * Checks DistributedDirectoryTypeFilter against the relationship directory. relate records
 * IS_INSTANCE_OF and IS_ALIAS_OF entries, and accepts builds a filter for a type pattern and asks
 * it about one URIName with no object, attributes or controls. The cases cover a wildcard pattern,
 * a name with and without the abeans-Simulator scheme, a two-step type chain, an alias of a typed
 * device, and cycles of types and of aliases, which are expected to end with false.
 */
package com.selbedor.abeans.navigator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.meta.RelationshipEntry;
import abeans.models.meta.RelationshipType;

import com.selbedor.naming.URIName;

import org.junit.Test;

/**
 * The filter accepts names whose type, followed through types and aliases, matches.
 */
public class DistributedDirectoryTypeFilterTest
{
	private static void relate(String from, String to, RelationshipType type) throws Exception
	{
		DefaultDistributedRelationshipDirectory.getRelationshipDirectory().addRelationshipEntry(
			new RelationshipEntry(from, to, type));
	}

	private static boolean accepts(String type, String name) throws Exception
	{
		return new DistributedDirectoryTypeFilter(type).isAcceptable(new URIName(name), null, null, null);
	}

	@Test
	public void acceptsDevicesOfTheDirectoryByType() throws Exception
	{
		// DTF1 is bound in the directory; the names of the second case are only related, not
		// bound.
		DefaultDistributedDirectory.getDirectory().getInitialContext().bind("DTF1", null);
		relate("DTF1", "abeans-types:///PowerSupply", RelationshipType.IS_INSTANCE_OF);
		relate("abeans-types:///PowerSupply", "abeans-types:///Device", RelationshipType.IS_INSTANCE_OF);
		// The same device is asked for with the scheme here and bare below, and both are expected
		// to pass.
		assertTrue(accepts("Power*", "abeans-Simulator:///DTF1"));
		// Device is two IS_INSTANCE_OF steps away (DTF1 to PowerSupply, PowerSupply to Device), so
		// the type chain is expected to be followed past the direct type.
		assertTrue(accepts("Device", "DTF1"));
		assertFalse(accepts("Magnet", "DTF1"));
		// A filter built with no type is expected to accept DTF1.
		assertTrue(new DistributedDirectoryTypeFilter().isAcceptable(new URIName("DTF1"), null, null, null));
	}

	@Test
	public void followsAliasesAndEndsInCycles() throws Exception
	{
		relate("DTF2", "abeans-types:///Magnet", RelationshipType.IS_INSTANCE_OF);
		relate("DTF3", "DTF2", RelationshipType.IS_ALIAS_OF);
		// DTF3 has no type of its own and gets Magnet through its alias DTF2.
		assertTrue(accepts("Magnet", "DTF3"));

		relate("DTF4", "abeans-types:///Loop", RelationshipType.IS_INSTANCE_OF);
		// This closes the cycle DTF4 to Loop to DTF4: the Magnet question must still return false,
		// while Loop is found on the way.
		relate("abeans-types:///Loop", "DTF4", RelationshipType.IS_INSTANCE_OF);
		assertFalse(accepts("Magnet", "DTF4"));
		assertTrue(accepts("Loop", "DTF4"));
		// DTF5 and DTF6 are aliases of each other and have no type, so following them can only end
		// by rejecting.
		relate("DTF5", "DTF6", RelationshipType.IS_ALIAS_OF);
		relate("DTF6", "DTF5", RelationshipType.IS_ALIAS_OF);
		assertFalse(accepts("Magnet", "DTF5"));
	}
}
