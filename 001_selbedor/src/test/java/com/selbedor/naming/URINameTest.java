package com.selbedor.naming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The URI form of names: scheme and path segments as components.
 */
public class URINameTest
{
	@Test
	public void parsesSchemeAndPath() throws Exception
	{
		URIName n = new URIName("abeans-Simulator:///PS1/current");
		assertEquals(3, n.size());
		assertEquals("abeans-Simulator:", n.get(0));
		assertEquals("abeans-Simulator:///PS1/current", n.toString());
		assertEquals("/PS1/current", n.toURI().getPath());
		// any number of slashes after the scheme, empty segments dropped
		assertEquals(n, new URIName("abeans-Simulator:/PS1//current/"));
		URIName relative = new URIName("PS1/current");
		assertEquals(2, relative.size());
		assertEquals("PS1/current", relative.toString());
		URIName c = (URIName)new URIName("abeans-Simulator:").clone();
		c.add("PS1");
		c.add("current");
		assertEquals(n, c);
		assertEquals(n.toString(), c.toString());
		assertArrayEquals(new String[] { "a", "b" }, URIName.splitPath("/a//b/"));
	}
}
