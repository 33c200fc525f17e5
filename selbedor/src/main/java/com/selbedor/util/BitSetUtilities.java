package com.selbedor.util;

import java.util.BitSet;

/**
 * Conversions between bit sets and <code>long</code> bit patterns.
 */
public class BitSetUtilities
{
	/**
	 * Returns the first 64 bits of the set as a <code>long</code>; bit <i>i</i> of the set is
	 * bit <i>i</i> of the result.
	 */
	public static long toLong(BitSet bs)
	{
		long[] words = bs.toLongArray();
		return words.length == 0 ? 0L : words[0];
	}

	/**
	 * Returns the bits of <code>value</code> that are set in <code>mask</code>.
	 */
	public static long getMaskedValue(long value, long mask)
	{
		return value & mask;
	}
}
