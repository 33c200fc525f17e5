/*
 * Checks that ClassRepresentableSearchFilter picks directory bindings by the class their object
 * represents. Two channels are simulated under CRF1, one of doubles and one of longs. Each case
 * lists a context's bindings through accepted and compares the accepted names, in listing order,
 * with an expected list string.
 */
package com.selbedor.abeans.navigator;

import static org.junit.Assert.assertEquals;

import abeans.datatypes.LongProperty;
import abeans.models.DefaultDistributedDirectory;
import abeans.models.channel.DoubleChannel;
import abeans.models.channel.LongChannel;
import abeans.pluggable.simulator.SimulatorUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.NamingEnumeration;

import org.junit.Test;

/**
 * The filter accepts directory entries by the class they represent.
 */
public class ClassRepresentableSearchFilterTest
{
	@Test
	public void acceptsEntriesOfTheDirectoryByRepresentedClass() throws Exception
	{
		SimulatorUtilities.simulateChannel("CRF1/current", DoubleChannel.class);
		SimulatorUtilities.simulateChannel("CRF1/readback", LongChannel.class);
		// The flag starts true, and only readback, the LongChannel, is expected; after
		// setFilteredAllowed(false) only current is left, so the flag switches between keeping
		// matches and keeping the rest.
		ClassRepresentableSearchFilter longs = new ClassRepresentableSearchFilter(new Class[] { LongProperty.class }, true);
		assertEquals("[readback]", accepted(longs, "CRF1"));
		longs.setFilteredAllowed(false);
		assertEquals("[current]", accepted(longs, "CRF1"));
		// a context represents no class; the default filter accepts nothing
		assertEquals("[]", accepted(longs, ""));
		assertEquals("[]", accepted(new ClassRepresentableSearchFilter(), "CRF1"));
	}

	private static String accepted(ClassRepresentableSearchFilter f, String context) throws Exception
	{
		List<String> l = new ArrayList<String>();
		NamingEnumeration<Binding> en = DefaultDistributedDirectory.getDirectory().getInitialContext().listBindings(context);
		while (en.hasMore())
		{
			Binding b = en.next();
			// The filter sees only the binding's name and object; attributes and controls are
			// passed as null.
			if (f.isAcceptable(new CompositeName(b.getName()), b.getObject(), null, null))
				l.add(b.getName());
		}
		// List.toString gives the "[a, b]" form that the expected strings use, and "[]" when
		// nothing was accepted.
		return l.toString();
	}
}
