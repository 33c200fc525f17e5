package com.selbedor.datatypes;

/**
 * A value source that holds a bit pattern (a <code>java.util.BitSet</code>).
 */
public interface PatternAccess
{
}
