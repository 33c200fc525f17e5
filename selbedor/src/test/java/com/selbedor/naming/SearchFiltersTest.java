/*
 * Checks ANDFilterGroup and the path mask of WildcharPathNameFilter. Each name is turned into a
 * CompositeName by accepts and asked about with null attributes and controls.
 */
package com.selbedor.naming;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;

import org.junit.Test;

/**
 * The filter group and the path mask the navigator's tree filters rest on.
 */
public class SearchFiltersTest
{
	@Test
	public void andGroupNeedsEveryFilter() throws Exception
	{
		ANDFilterGroup group = new ANDFilterGroup();
		Name n = new CompositeName("a");
		// An empty group accepts; one rejecting filter makes the group reject, and removing it
		// makes it accept again.
		assertTrue(group.isAcceptable(n, null, null, null));
		SearchFilter no = (name, object, attributes, controls) -> false;
		group.add((name, object, attributes, controls) -> true);
		group.add(no);
		assertFalse(group.isAcceptable(n, null, null, null));
		group.remove(no);
		assertTrue(group.isAcceptable(n, null, null, null));
	}

	@Test
	public void pathMaskMatchesByComponents() throws Exception
	{
		// ** spans any number of components, while ? stands for one character and * for any run
		// within a single component.
		WildcharPathNameFilter f = new WildcharPathNameFilter("**");
		assertTrue(accepts(f, "a/b/c", null));
		f.setMatchString("PS?/*ent");
		assertTrue(accepts(f, "PS1/current", null));
		// The extra x component fails the two-component mask, and PS10 fails PS? by one character.
		assertFalse(accepts(f, "PS1/x/current", null));
		assertFalse(accepts(f, "PS10/current", null));
		f.setMatchString("**/current");
		assertTrue(accepts(f, "current", null));
		assertTrue(accepts(f, "a/b/current", null));
		assertFalse(accepts(f, "a/current/b", null));
	}

	@Test
	public void pathMaskKeepsContextsOnTheWayBrowsable() throws Exception
	{
		WildcharPathNameFilter f = new WildcharPathNameFilter("PS*/current");
		Context context = new InitialContext();
		// A name matching a leading part of the mask passes only when bound to a Context, so PS1
		// stays browsable; bound to a String it is refused, and Q1 fails PS* even as a context.
		assertTrue(accepts(f, "PS1", context));
		assertFalse(accepts(f, "PS1", "leaf"));
		assertFalse(accepts(f, "Q1", context));
	}

	private static boolean accepts(SearchFilter f, String name, Object object) throws Exception
	{
		return f.isAcceptable(new CompositeName(name), object, null, null);
	}
}
